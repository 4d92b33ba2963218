/*
 * Drives the inspection booking screen against the backend for a member with one car, whom
 * ServiceTest.member sets up before each test. The book helper fills the form one field at a time.
 * After each field it presses submit and checks that the toast names the first choice still
 * missing, until the payment sheet shows. Two tests then take one booking mode each, compare the
 * price on the button, the sheet and the stored order, and try a payment. Others cut the network
 * to see failures reported, or destroy the screen to see the banner stop.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cynolia.chezhijie.R;
import com.cynolia.http.Constants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InspectActivityTest extends ServiceTest {

    /** Fills the form step by step: each missing choice is refused in the code's order. */
    private InspectActivity book(int mode) throws Exception {
        final InspectActivity a = launch(InspectActivity.class);
        // Waits for the banner adapter and for a shop answer with res 1, so the refusals below
        // come from a loaded screen; the banner then holds two pages.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null && a.shopBean.getRes() == 1);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(a, R.id.submitBtn);
        toast("请选择检测站");
        // The other mode's button: a refused button stays checked, and tapping it again does nothing.
        click(a, mode == 1 ? R.id.btn2 : R.id.btn1);
        toast("请先选择检测站");

        click(a, R.id.carStaTV);
        Dialog sheet = dialog();
        // Row 1 of the station list is the station the next asserts expect; its name and address
        // reach the form only when the sheet's confirm is pressed.
        tapRow((ListView) sheet.findViewById(R.id.stationList), 1);
        sheet.findViewById(R.id.ensureTV).performClick();
        assertEquals("城西机动车检测站", text(a, R.id.carStaTV));
        assertEquals("海淀区西四环北路88号", text(a, R.id.staAddrTV));
        // Choosing a station starts a price request, and its answer must be in before the later
        // price checks make sense.
        waitFor(() -> a.moneyBean.getRes() == 1);
        click(a, R.id.submitBtn);
        toast("请选择预约时间");

        click(a, R.id.yyTimeTV);
        confirm();
        // Confirms the picker's default time, so only the format is checked, date and time joined
        // by two spaces, because the value follows the clock.
        assertTrue(text(a, R.id.yyTimeTV).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));
        click(a, R.id.submitBtn);
        toast("请选择车辆信息");

        click(a, R.id.choCarTV);
        // pickCar answers the car picker that the screen started with request code CAR, handing
        // back the member's car.
        pickCar(a, InspectActivity.CAR);
        assertEquals("京A12345", text(a, R.id.carNumTV));
        click(a, R.id.submitBtn);
        toast("请勾选资料选项");

        ((CheckBox) a.findViewById(R.id.checkInfo)).setChecked(true);
        click(a, R.id.submitBtn);
        toast("请选择办理方式");

        // Mode 1 presses btn1 and mode 2 presses btn2. The submit then creates the order and shows
        // the payment sheet, awaited until its price line exists.
        click(a, mode == 1 ? R.id.btn1 : R.id.btn2);
        click(a, R.id.submitBtn);
        waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.pPriceTV) != null);
        return a;
    }

    @Test
    public void bookingInPersonAndPayingByAlipayLeavesTheOrderUnpaid() throws Exception {
        InspectActivity a = book(1);
        // In mode 1 the price is 140.00, and the button, the sheet and the order's orderprice all
        // carry that figure.
        assertEquals("立即预约(¥140.00)", text(a, R.id.submitBtn));
        Dialog pay = dialog();
        assertEquals("付款金额：¥140.00", text(pay, R.id.pPriceTV));
        assertEquals("店铺名称：城西机动车检测站", text(pay, R.id.pNameTV));
        assertEquals("车牌号码：京A12345", text(pay, R.id.pCarNumTV));
        String serial = a.resultInfo.getSerialnumber();
        JsonObject o = order(serial);
        assertEquals("140.00", o.get("orderprice").getAsString());
        assertEquals("本人办理", o.get("njtype").getAsString());
        assertEquals("待支付", o.get("status").getAsString());

        // Alipay: the SDK turns down a pay that comes within seconds of boot as a repeat, so let time pass.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // pbtn2 picks Alipay. ServiceTest routes every outside host to a closed local port, so the
        // pay fails, the screen closes and the order stays unpaid.
        pay.findViewById(R.id.pbtn2).performClick();
        pay.findViewById(R.id.sureBtn).performClick();
        toast("支付失败");
        assertTrue(a.isFinishing());
        assertEquals("待支付", order(serial).get("status").getAsString());
    }

    @Test
    public void bookingOnMyBehalfAndPayingByWeChatLeavesTheOrderUnpaid() throws Exception {
        InspectActivity a = book(2);
        // Mode 2 costs 240.00 at the same station, 100 more than mode 1.
        assertEquals("立即预约(¥240.00)", text(a, R.id.submitBtn));
        assertEquals("付款金额：¥240.00", text(dialog(), R.id.pPriceTV));
        String serial = a.resultInfo.getSerialnumber();
        assertEquals("240.00", order(serial).get("orderprice").getAsString());

        // Without a WeChat app the SDK refuses the request (its signature check fails): nothing opens.
        dialog().findViewById(R.id.sureBtn).performClick();
        // The sign request must come back with res 1 before the test can check that no activity
        // was started.
        waitFor(() -> a.wxSignB.getRes() == 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // The serial stays in Constants.OrderNum after the WeChat attempt.
        assertEquals(serial, Constants.OrderNum);
        assertEquals("待支付", order(serial).get("status").getAsString());
    }

    @Test
    public void failedRequestsCloseTheSpinnerAndSayWhy() throws Exception {
        // Offline from the start, so the screen's first loads fail, and the station field is then
        // tapped with nothing loaded.
        offline();
        InspectActivity empty = launch(InspectActivity.class);
        failureShown();
        click(empty, R.id.carStaTV);

        pointAtServer();
        // Online again to book, then offline, so that both the sheet's pay button and the form's
        // submit meet a failed request while the screen stays open.
        InspectActivity a = book(1);
        offline();
        dialog().findViewById(R.id.sureBtn).performClick();
        failureShown();
        click(a, R.id.submitBtn);
        failureShown();
        assertFalse(a.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsTheBanner() throws Exception {
        // setup() runs create, start and resume, as a real launch would.
        ActivityController<InspectActivity> c = Robolectric.buildActivity(InspectActivity.class).setup();
        final ViewPager pager = c.get().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        c.pause().stop().destroy();
        // Four seconds of main-looper time pass after destroy; the pager still on item 0 shows
        // that no scheduled page turn ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());
    }
}
