package com.cynolia.chezhijie;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.cynolia.ScreenTest;
import com.cynolia.http.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Shared steps of the account screens' tests: calls to the server as the app makes them, and the check code dialog. */
public abstract class AccountTest extends ScreenTest {

    @Before
    public void point() {
        pointAtServer();
    }

    /** POSTs form fields ("k", "v", ...) to an api/public path and parses the answer. */
    protected static JsonObject call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/public/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** A member registered through the server, as the register screen does it; answers the token. */
    protected static String member(String mobile, String pwd) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/public/validateCode?mobile=" + mobile).openConnection();
        c.getInputStream().close();
        assertEquals(1, call("checkmember", "action", "register", "mobile", mobile, "checkCode", server.lastCheckCode(mobile)).get("res").getAsInt());
        JsonObject r = call("register", "loginname", mobile, "loginpwd", pwd, "code", server.lastSmsCode(mobile));
        assertEquals(r.toString(), 1, r.get("res").getAsInt());
        return r.get("token").getAsString();
    }

    /** Registers a member and keeps its token as the app does after logging in. */
    protected static void loggedIn(Activity any, String mobile, String pwd) throws Exception {
        SharePreferenceUtil.saveToSP(any, "token", member(mobile, pwd));
    }

    /** Clicks the screen's code button with the phone typed, enters the check code in the picture dialog and confirms. */
    protected static void requestSms(Activity screen, String mobile, String checkCode) throws Exception {
        type(screen, R.id.phoneET, mobile);
        click(screen, R.id.codeBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Looks at the picture: once the dialog shows the image it loaded, the server holds the code drawn on it.
        ImageView picture = dialog.findViewById(R.id.codeImg);
        waitFor(() -> picture.getDrawable() != null);
        ((EditText) dialog.findViewById(R.id.checkCodeET)).setText(checkCode == null ? server.lastCheckCode(mobile) : checkCode);
        dialog.findViewById(R.id.codeSureBtn).performClick();
    }
}
