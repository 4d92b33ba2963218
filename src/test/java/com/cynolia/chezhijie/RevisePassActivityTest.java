/*
 * Checks the change-password screen reached from settings. It covers the toasts for an empty old
 * password and for unequal new ones, and a change that makes only the new password work. A second
 * test covers the refusals for a wrong old password, an unknown token and an empty token, after
 * which the old password still logs in.
 */
package com.cynolia.chezhijie;

import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.mfour.SetUpActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RevisePassActivityTest extends AccountTest {

    @Test
    public void settingsChangeThePassword() throws Exception {
        SetUpActivity setup = launch(SetUpActivity.class);
        logIn("13400000001", "old111");
        click(setup, R.id.reviseRel);
        RevisePassActivity revise = launch(RevisePassActivity.class, nextStarted(RevisePassActivity.class));
        click(revise, R.id.sureBtn);
        toast("请输入旧密码");
        type(revise, R.id.oldPassET, "old111");
        type(revise, R.id.newPassET, "new222");
        type(revise, R.id.surePassET, "new223");
        click(revise, R.id.sureBtn);
        toast("两次新密码不一样");
        type(revise, R.id.surePassET, "new222");
        failsOnceThen(() -> click(revise, R.id.sureBtn));
        toast("修改成功");
        waitFor(revise::isFinishing);
        // Res 0 for the old password and 1 for the new one show that the change took effect on the
        // server.
        assertEquals(0, call("login", "loginname", "13400000001", "loginpwd", "old111").get("res").getAsInt());
        assertEquals(1, call("login", "loginname", "13400000001", "loginpwd", "new222").get("res").getAsInt());
    }

    @Test
    public void aWrongOldPasswordOrAnUnknownOrEmptyTokenIsRefused() throws Exception {
        RevisePassActivity revise = launch(RevisePassActivity.class);
        logIn("13400000002", "old111");
        type(revise, R.id.oldPassET, "old112");
        type(revise, R.id.newPassET, "new222");
        type(revise, R.id.surePassET, "new222");
        click(revise, R.id.sureBtn);
        toast("原密码错误");
        // A token the server never issued gets the expired-login toast; an empty one gets the
        // log-in-first toast instead.
        SharePreferenceUtil.saveToSP(revise, "token", "0123456789abcdef");
        type(revise, R.id.oldPassET, "old111");
        click(revise, R.id.sureBtn);
        toast("登录已失效，请重新登录");
        SharePreferenceUtil.saveToSP(revise, "token", "");
        click(revise, R.id.sureBtn);
        toast("请先登录");
        assertEquals(1, call("login", "loginname", "13400000002", "loginpwd", "old111").get("res").getAsInt());
    }
}
