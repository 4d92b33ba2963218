package com.cynolia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.chezhijie.R;
import com.cynolia.http.Constants;
import com.cynolia.http.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the backend stand-in runs for each test class and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected static Server server;
    private static int members;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected void pointAtServer() {
        Constants.SERVERURL = server.baseUrl();
    }

    /** Points the app at a closed port, so that each request fails as with no network. */
    protected static void offline() {
        Constants.SERVERURL = "http://127.0.0.1:9/";
    }

    /** Waits for the failed request's toast and checks that no loading dialog is left on screen. */
    protected static void failureShown() throws Exception {
        toast("网络请求失败，请稍后重试");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.id_tv_loadingmsg) != null);
        }
    }

    /** A step of a test, such as a tap. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Takes the step with the app offline and checks that the failure is told, then takes it again against the server. */
    protected void failsOnceThen(Step step) throws Exception {
        offline();
        step.run();
        failureShown();
        pointAtServer();
        step.run();
    }

    /** Runs the main looper, letting real time pass for the network, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    /** Waits for the next activity that the app starts and checks its class. */
    protected static Intent nextStarted(Class<? extends Activity> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for a toast and checks its text. */
    protected static void toast(String text) throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    protected static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        view.setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** The text of a TextView. */
    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    /** Confirms the AlertDialog shown last (the pickers); its button answers through the main looper. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls the pull-to-refresh frame: down refreshes with the list scrolled to its start, up loads
     * more with it scrolled to its end.
     */
    protected static void pull(View frame, ListView list, boolean down) throws Exception {
        list.setSelection(down ? 0 : list.getCount() - 1);
        waitFor(() -> !list.canScrollVertically(down ? -1 : 1));
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += down ? 60 : -60;
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * POSTs form fields ("k", "v", ...) to api/public/NAME and returns the parsed JSON, an error's
     * too (validateCode, a picture, gives null). Each call has its own connection (a kept-alive one
     * answers the next call late).
     */
    protected static JsonObject call(String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/public/" + name).openConnection();
        c.setRequestProperty("Connection", "close");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return name.equals("validateCode") ? null : JsonParser.parseString(answer).getAsJsonObject();
        }
    }

    /** A mobile that no member of this run has. */
    protected static String newMobile() {
        return String.format("139%08d", ++members);
    }

    /**
     * Registers a member as the register screen does (picture code, check code for the SMS code,
     * register with the SMS code) and returns its token.
     */
    protected static String register(String mobile, String pwd) throws Exception {
        call("validateCode", "mobile", mobile);
        assertEquals(1, call("checkmember", "action", "register", "mobile", mobile,
                "checkCode", server.lastCheckCode(mobile)).get("res").getAsInt());
        JsonObject r = call("register", "loginname", mobile, "loginpwd", pwd, "code", server.lastSmsCode(mobile));
        assertEquals(r.toString(), 1, r.get("res").getAsInt());
        return r.get("token").getAsString();
    }

    /** Registers a member and keeps its token where the app reads it, as after logging in; returns the token. */
    protected static String logIn(String mobile, String pwd) throws Exception {
        String token = register(mobile, pwd);
        SharePreferenceUtil.saveToMP(RuntimeEnvironment.getApplication(), "token", token);
        return token;
    }

    /** A new member (password abc123) logged in, with the app pointed at the server. */
    protected String logIn() throws Exception {
        pointAtServer();
        return logIn(newMobile(), "abc123");
    }

    /** A field of an object that has no other way to show it. */
    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The newest dialog on screen that holds the view. */
    protected static Dialog dialogWith(int id) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
