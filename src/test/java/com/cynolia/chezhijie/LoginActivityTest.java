/*
 * Covers the login screen: its toasts for an empty phone, an empty password and a wrong password,
 * and what a good login keeps in shared preferences. It also follows the push client id from
 * startup to the server at login. A third test sends a push broadcast by hand and checks that the
 * receiver keeps its payload.
 */
package com.cynolia.chezhijie;

import android.content.Context;
import android.content.Intent;

import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.push.PushDemoReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AccountTest {

    @Test
    public void emptyFieldsAndWrongPasswordAreToastedAndTheRightOneOpensMain() throws Exception {
        register("13700000001", "abc123");
        LoginActivity login = launch(LoginActivity.class);
        // The checks run in order, so with both fields empty only the phone toast shows.
        click(login, R.id.loginBtn);
        toast("请输入手机号");
        type(login, R.id.phoneET, "13700000001");
        click(login, R.id.loginBtn);
        toast("请输入密码");
        type(login, R.id.passET, "abc124");
        click(login, R.id.loginBtn);
        toast("密码错误");
        type(login, R.id.passET, "abc123");
        failsOnceThen(() -> click(login, R.id.loginBtn));
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        // A good login stores the mobile, the password and a token; the token must be one the
        // server accepts for member info.
        assertEquals("13700000001", SharePreferenceUtil.getFromSP(login, "user"));
        assertEquals("abc123", SharePreferenceUtil.getFromSP(login, "pass"));
        String token = SharePreferenceUtil.getFromSP(login, "token");
        assertEquals(1, call("getmemberinfo", "token", token).get("res").getAsInt());
        // The next start shows what was kept.
        LoginActivity again = launch(LoginActivity.class);
        assertEquals("13700000001", text(again, R.id.phoneET));
    }

    @Test
    public void thePushClientIdReachesTheServerAtLogin() throws Exception {
        register("13700000002", "abc123");
        launch(StartActivity.class);
        nextStarted(GuidePageActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // After startup the cid preference must be non-empty and equal to the clientid in the push
        // library's igexin_push preferences.
        String cid = SharePreferenceUtil.getFromSP(app, "cid");
        assertFalse(cid.isEmpty());
        assertEquals(app.getSharedPreferences("igexin_push", Context.MODE_PRIVATE).getString("clientid", null), cid);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phoneET, "13700000002");
        type(login, R.id.passET, "abc123");
        click(login, R.id.loginBtn);
        nextStarted(MainActivity.class);
        assertEquals(cid, clientIdOnServer("13700000002"));
    }

    @Test
    public void aPayloadBroadcastIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName());
        // The payload is sent as UTF-8 bytes; the check expects the receiver's shared payloadData
        // to end with the decoded text and a newline.
        intent.putExtra("action", 10001);
        intent.putExtra("payload", "车辆年检提醒".getBytes("UTF-8"));
        intent.putExtra("taskid", "t1");
        intent.putExtra("messageid", "m1");
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so the looper is idled before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(PushDemoReceiver.payloadData.toString().endsWith("车辆年检提醒\n"));
    }

    /** The client id that the server keeps for a member (it has no endpoint that shows it). */
    private static String clientIdOnServer(String mobile) throws Exception {
        // Reads the server's members map by field name, then the clientid field of that mobile's
        // entry.
        return (String) field(((Map<?, ?>) field(server, "members")).get(mobile), "clientid");
    }
}
