package com.cynolia;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynolia.http.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Screen tests of a logged-in member: registers over HTTP against the server and keeps the token
 * where the app reads it.
 */
public abstract class MemberTest extends ScreenTest {
    private static int seq;

    /** Calls an endpoint of the server with its parameters in the query and returns its JSON. */
    protected static JsonObject api(String name, String... kv) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            query.append(query.length() > 0 ? "&" : "").append(kv[i]).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return JsonParser.parseString(new String(get("api/public/" + name + "?" + query), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** A GET on its own connection (a kept-alive one answers the next call late). */
    protected static byte[] get(String path) throws Exception {
        URLConnection c = new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Connection", "close");
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Registers a new member (picture code, SMS code, register) and returns its token. */
    protected static String register(String mobile) throws Exception {
        get("api/public/validateCode?mobile=" + mobile);
        assertEquals(1, api("checkmember", "action", "register", "mobile", mobile,
                "checkCode", server.lastCheckCode(mobile)).get("res").getAsInt());
        JsonObject r = api("register", "loginname", mobile, "loginpwd", "abc123", "code", server.lastSmsCode(mobile));
        return r.get("token").getAsString();
    }

    /** A new member whose token the app now holds, as after logging in. */
    protected String logIn() throws Exception {
        pointAtServer();
        String token = register("1390000" + String.format("%04d", ++seq));
        SharePreferenceUtil.saveToMP(RuntimeEnvironment.getApplication(), "token", token);
        return token;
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

    /** Pulls the pull-to-refresh frame down (refresh) or up (load more) and lets it work. */
    protected static void pull(View frame, boolean down) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    y + (down ? 40 : -40) * i, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x,
                y + (down ? 400 : -400), 0));
    }
}
