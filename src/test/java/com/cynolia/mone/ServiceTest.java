package com.cynolia.mone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynolia.ScreenTest;
import com.cynolia.entity.CarBean;
import com.cynolia.http.Constants;
import com.cynolia.http.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-service screens against the backend: a member with a car logs in before each test. The
 * payment SDKs run for real; with no Alipay app, PayTask asks Alipay's gateway over https, so every
 * host but the loopback is sent to a closed local port and the SDK gets "connection refused" at once.
 */
public abstract class ServiceTest extends ScreenTest {
    private static int mobiles;
    protected String token;
    protected CarBean.CarL car;

    /*
     * Kept for the rest of the run: the Alipay SDK goes on in its own threads (e.g. uploading its
     * log) after pay() has returned.
     */
    static {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Registers a member with one car, as the register and add-car screens do, and logs in. */
    @Before
    public void member() throws Exception {
        pointAtServer();
        String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++mobiles) % 100000000);
        call("validateCode", "mobile", mobile);
        call("checkmember", "action", "register", "mobile", mobile, "checkCode", server.lastCheckCode(mobile));
        token = call("register", "loginname", mobile, "loginpwd", "123456", "code", server.lastSmsCode(mobile))
                .get("token").getAsString();
        SharePreferenceUtil.saveToMP(RuntimeEnvironment.getApplication(), "token", token);
        call("addcarinfo", "token", token, "brandid", "1", "modelid", "101", "cardate", "2020-05-01",
                "carnumber", "京A12345", "contactname", "张三", "contactmobile", mobile, "framenumber", "6789");
        car = Constants.gson.fromJson(call("carlist", "token", token).getAsJsonArray("elements").get(0),
                CarBean.CarL.class);
    }

    /** Posts to the backend as a form and returns its JSON answer (the validateCode picture gives null). */
    protected static JsonObject call(String api, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/public/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            byte[] data = in.readAllBytes();
            return api.equals("validateCode") ? null
                    : JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The member's order with this serial number, as orderdetail gives it. */
    protected JsonObject order(String serial) throws Exception {
        return call("orderdetail", "token", token, "serialnumber", serial);
    }

    /** Answers the car picker (MyCarActivity) that the screen opened with the member's car. */
    protected void pickCar(Activity screen, int requestCode) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        assertEquals(com.cynolia.mfour.MyCarActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("whereId"));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("carLInfo", car));
    }

    /**
     * The intent WeChat sends to one of the app's entry screens: made by the WeChat SDK's own sender
     * in a context that is WeChat's package, with the token WeChat adds.
     */
    protected static Intent fromWeChat(Class<? extends Activity> entry, Bundle message) {
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        args.bundle = message;
        assertTrue(MMessageActV2.send(wechat, args));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms an AlertDialog (the pickers); its button answers through the main looper. */
    protected static void confirm() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** The text of a view in each row of a list. */
    protected static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Scrolls the list to its end and drags the pull-to-refresh frame up past its footer, then lets go. */
    protected static void pullUp(View frame, ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 600, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 600 - i * 60, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 0, 0));
    }

    /** A list in the category popup that the screen shows last. */
    protected static ListView popupList(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : (ListView) popup.getContentView().findViewById(id);
    }
}
