package com.cynolia.mfour;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.ScreenTest;
import com.cynolia.http.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen tests of a logged-in member: registers over HTTP against the server and keeps the token
 * where the app reads it.
 */
abstract class MemberTest extends ScreenTest {
    private static int phones;
    protected String token;

    @Before
    public void logIn() throws Exception {
        pointAtServer();
        token = register();
        SharePreferenceUtil.saveToMP(RuntimeEnvironment.getApplication(), "token", token);
    }

    /** A new member: fetches the picture code, asks for the SMS code and registers with it. */
    protected static String register() throws Exception {
        String mobile = String.format("139%08d", ++phones);
        try (InputStream in = new URL(server.baseUrl() + "api/public/validateCode?mobile=" + mobile).openStream()) {
            in.readAllBytes();
        }
        call(null, "checkmember", "action", "register", "mobile", mobile, "checkCode", server.lastCheckCode(mobile));
        return call(null, "register", "loginname", mobile, "loginpwd", "123456", "code",
                server.lastSmsCode(mobile)).get("token").getAsString();
    }

    /** Posts a form to api/public/NAME, with the token if given, and returns the parsed answer. */
    protected static JsonObject call(String token, String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder(token == null ? "" : "token=" + token);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/public/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** Adds a car (brand 1, model 101) with the given plate. */
    protected void addCar(String plate) throws Exception {
        assertEquals(1, call(token, "addcarinfo", "brandid", "1", "modelid", "101", "cardate", "2015",
                "carnumber", plate, "contactname", "张三", "contactmobile", "13900000000", "framenumber", "1234")
                .get("res").getAsInt());
    }

    /** The text of a view in a shown row of the list ("" while the row is not laid out). */
    protected static String text(ListView list, int row, int id) {
        View view = list.getChildAt(row - list.getFirstVisiblePosition());
        return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of an alert dialog (a picker) and lets its click run. */
    protected static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the frame down (refresh) or up (load more) far enough and lets go. */
    protected static void pull(View frame, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += down ? 40 : -40;
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls the list to its start (down: refresh) or end (up: load more) and pulls the frame. */
    protected static void pull(ListView list, View frame, boolean down) throws Exception {
        list.setSelection(down ? 0 : list.getCount() - 1);
        waitFor(() -> !list.canScrollVertically(down ? -1 : 1));
        pull(frame, down);
    }
}
