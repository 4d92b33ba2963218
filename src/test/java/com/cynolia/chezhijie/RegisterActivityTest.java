/*
 * Drives the registration screen: the picture code dialog and SMS request, first offline and then
 * online, then the code button's countdown, which ends within sixty seconds. It goes on through
 * the agreement checkbox and the move to the car profile screen. Other tests walk the validation
 * toasts in their order, open the agreement page, and show that a wrong picture code sends no SMS,
 * a wrong SMS code registers nothing and a taken mobile gets no code.
 */
package com.cynolia.chezhijie;

import android.os.Looper;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.cynolia.http.SharePreferenceUtil;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AccountTest {

    @Test
    public void registerWithBothCodesOpensTheCarProfile() throws Exception {
        RegisterActivity reg = launch(RegisterActivity.class);
        Button codeBtn = reg.findViewById(R.id.codeBtn);
        requestSmsOffline(reg, "13900000001");
        assertTrue(codeBtn.isClickable());
        pointAtServer();
        requestSms(reg, "13900000001", null);
        waitFor(() -> codeBtn.getText().toString().endsWith("秒"));
        assertFalse(codeBtn.isClickable());
        type(reg, R.id.codeET, server.lastSmsCode("13900000001"));
        type(reg, R.id.passET, "abc123");
        type(reg, R.id.passOneET, "abc123");
        ((CheckBox) reg.findViewById(R.id.checkXY)).setChecked(true);
        failsOnceThen(() -> click(reg, R.id.nextBtn));
        nextStarted(PerInforActivity.class);
        assertTrue(reg.isFinishing());
        // Registration leaves a working login and stores a token the server accepts.
        assertEquals(1, call("login", "loginname", "13900000001", "loginpwd", "abc123").get("res").getAsInt());
        assertEquals(1, call("getmemberinfo", "token", SharePreferenceUtil.getFromSP(reg, "token")).get("res").getAsInt());
        // After sixty seconds of main looper time the countdown has run out, and the button reads
        // 重新获取 and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("重新获取", codeBtn.getText().toString());
        assertTrue(codeBtn.isClickable());
    }

    @Test
    public void eachMissingEntryIsToastedAndTheAgreementOpens() throws Exception {
        RegisterActivity reg = launch(RegisterActivity.class);
        // The code button checks the phone alone; the next button checks phone, code, password,
        // repeat, match and agreement, and each toast names the first step still missing.
        click(reg, R.id.codeBtn);
        toast("手机号不能为空");
        click(reg, R.id.nextBtn);
        toast("请输入手机号");
        type(reg, R.id.phoneET, "13900000002");
        click(reg, R.id.nextBtn);
        toast("请输入验证码");
        type(reg, R.id.codeET, "123456");
        click(reg, R.id.nextBtn);
        toast("请输入密码");
        type(reg, R.id.passET, "abc123");
        click(reg, R.id.nextBtn);
        toast("请再次输入密码");
        type(reg, R.id.passOneET, "abc124");
        click(reg, R.id.nextBtn);
        toast("两次密码不一样");
        type(reg, R.id.passOneET, "abc123");
        click(reg, R.id.nextBtn);
        toast("请勾选注册协议");
        click(reg, R.id.regxyTV);
        Intent agreement = nextStarted(ContentWebActivity.class);
        // The agreement uses page id 2, where the about page uses 1.
        assertEquals("2", agreement.getStringExtra("whoId"));
        ContentWebActivity web = launch(ContentWebActivity.class, agreement);
        assertEquals("注册协议", text(web, R.id.titleTV));
        assertEquals(server.baseUrl() + "api/public/about?id=2", shadowOf((WebView) web.findViewById(R.id.conWeb)).getLastLoadedUrl());
    }

    @Test
    public void codesMustMatchAndTheMobileMustBeNew() throws Exception {
        RegisterActivity reg = launch(RegisterActivity.class);
        requestSms(reg, "13900000003", "0000");
        toast("图片验证码错误");
        // A wrong picture code stops the request before any SMS code is recorded for the mobile.
        assertEquals(null, server.lastSmsCode("13900000003"));
        requestSms(reg, "13900000003", null);
        waitFor(() -> server.lastSmsCode("13900000003") != null);
        // Chooses 000000, or 111111 when the server sent 000000, so the typed code never matches.
        type(reg, R.id.codeET, "000000".equals(server.lastSmsCode("13900000003")) ? "111111" : "000000");
        type(reg, R.id.passET, "abc123");
        type(reg, R.id.passOneET, "abc123");
        ((CheckBox) reg.findViewById(R.id.checkXY)).setChecked(true);
        click(reg, R.id.nextBtn);
        toast("短信验证码错误");
        // The failed registration leaves the mobile unknown to the login call.
        assertEquals("该手机号未注册", call("login", "loginname", "13900000003", "loginpwd", "abc123").get("msg").getAsString());

        register("13900000004", "abc123");
        RegisterActivity again = launch(RegisterActivity.class);
        requestSms(again, "13900000004", null);
        toast("该手机号已注册");
    }
}
