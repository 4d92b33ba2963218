/*
 * Drives the password reset screen. It requests the SMS code first offline and then online, checks
 * the countdown that locks the code button and the check that both new passwords match, and ends
 * on the login screen, where only the new password is accepted. A second test shows that an
 * unregistered mobile gets no code and that a wrong SMS code leaves the old password in force.
 */
package com.cynolia.chezhijie;

import android.widget.Button;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgetPassActivityTest extends AccountTest {

    @Test
    public void theSmsCodeSetsANewPasswordThatLogsIn() throws Exception {
        register("13500000001", "old111");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgetTV);
        ForgetPassActivity forget = launch(ForgetPassActivity.class, nextStarted(ForgetPassActivity.class));
        Button codeBtn = forget.findViewById(R.id.codeBtn);
        // A failed request leaves the code button clickable; a successful one starts a countdown
        // whose text ends in 秒 and locks the button.
        requestSmsOffline(forget, "13500000001");
        assertTrue(codeBtn.isClickable());
        pointAtServer();
        requestSms(forget, "13500000001", null);
        waitFor(() -> codeBtn.getText().toString().endsWith("秒"));
        assertFalse(codeBtn.isClickable());
        type(forget, R.id.codeET, server.lastSmsCode("13500000001"));
        type(forget, R.id.passET, "new222");
        type(forget, R.id.passOneET, "new223");
        click(forget, R.id.sureBtn);
        toast("两次密码不一样");
        type(forget, R.id.passOneET, "new222");
        failsOnceThen(() -> click(forget, R.id.sureBtn));
        waitFor(forget::isFinishing);

        type(login, R.id.phoneET, "13500000001");
        type(login, R.id.passET, "old111");
        click(login, R.id.loginBtn);
        toast("密码错误");
        type(login, R.id.passET, "new222");
        click(login, R.id.loginBtn);
        nextStarted(MainActivity.class);
    }

    @Test
    public void onlyARegisteredMobileGetsACodeAndTheCodeMustMatch() throws Exception {
        ForgetPassActivity forget = launch(ForgetPassActivity.class);
        requestSms(forget, "13500000002", null);
        toast("该手机号未注册");
        register("13500000003", "old111");
        requestSms(forget, "13500000003", null);
        waitFor(() -> !"获取验证码".equals(text(forget, R.id.codeBtn)));
        // Picks a code that can't equal the one sent: 000000, or 111111 when the server sent
        // exactly 000000.
        type(forget, R.id.codeET, "000000".equals(server.lastSmsCode("13500000003")) ? "111111" : "000000");
        type(forget, R.id.passET, "new222");
        type(forget, R.id.passOneET, "new222");
        click(forget, R.id.sureBtn);
        toast("短信验证码错误");
        assertEquals(1, call("login", "loginname", "13500000003", "loginpwd", "old111").get("res").getAsInt());
    }
}
