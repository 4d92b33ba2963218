package com.cynolia.mone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cynolia.ScreenTest;
import com.cynolia.chezhijie.R;
import com.cynolia.chezhijie.wxapi.WXPayEntryActivity;
import com.cynolia.entity.CarBean;
import com.cynolia.http.Constants;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-service screens against the backend: a member with a car logs in before each test. The
 * payment SDKs run for real; with no Alipay app, PayTask asks Alipay's gateway over https, so every
 * host but the loopback is sent to a closed local port and the SDK gets "connection refused" at once.
 */
public abstract class ServiceTest extends ScreenTest {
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
        String mobile = newMobile();
        token = logIn(mobile, "123456");
        call("addcarinfo", "token", token, "brandid", "1", "modelid", "101", "cardate", "2020-05-01",
                "carnumber", "京A12345", "contactname", "张三", "contactmobile", mobile, "framenumber", "6789");
        car = Constants.gson.fromJson(call("carlist", "token", token).getAsJsonArray("elements").get(0),
                CarBean.CarL.class);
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

    /** WeChat's answer to a payment, with its error code, for the app's pay entry screen. */
    protected static Intent payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle message = new Bundle();
        resp.toBundle(message);
        return fromWeChat(WXPayEntryActivity.class, message);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Waits for a shop grid and its banner, taps a shop and gives the booking screen it starts. */
    protected static Intent tapShop(Activity shops, int row, Class<? extends Activity> booking) throws Exception {
        final GridView list = shops.findViewById(R.id.typeList);
        final ViewPager banner = shops.findViewById(R.id.viewpager);
        waitFor(() -> list.getAdapter() != null && banner.getAdapter() != null);
        tapRow(list, row);
        return nextStarted(booking);
    }

    /**
     * Opens the shop grid, taps the row for its booking screen, closes both and checks that neither
     * banner runs on.
     */
    protected static void bannersStop(Class<? extends Activity> shops, int row, Class<? extends Activity> booking) throws Exception {
        ActivityController<? extends Activity> grid = Robolectric.buildActivity(shops).setup();
        ActivityController<? extends Activity> yy = Robolectric.buildActivity(booking, tapShop(grid.get(), row, booking)).setup();
        yy.destroy();
        grid.destroy();
        for (Object screen : new Object[]{yy.get(), grid.get()}) {
            assertFalse(((Handler) field(screen, "imgHandler")).hasCallbacks((Runnable) field(screen, "loopPlay")));
        }
    }

    /** The text of a view in each row of a list. */
    protected static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /** A list in the category popup that the screen shows last. */
    protected static ListView popupList(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : (ListView) popup.getContentView().findViewById(id);
    }
}
