/*
 * Tests car care. CuringActivity lists shops for a category, and each row's status button, or a
 * shop's CurInfoActivity page, opens a pay sheet that needs a time before it books an order.
 * washShops() is the shared start: it waits for the category popup to open by itself, picks 美容 -
 * 精致洗车, and checks that the popup has closed and ten shops are listed. The booking tests read the
 * placed order back with order() to check price, category, time and status, and follow a WeChat
 * payment to PaySuccActivity. The failure tests check that errors are shown, the pay sheet stays
 * open and the list empties.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cynolia.chezhijie.R;
import com.cynolia.chezhijie.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CuringActivityTest extends ServiceTest {

    /** Opens car care; the category popup opens by itself; 美容 - 精致洗车 lists its shops. */
    private CuringActivity washShops() throws Exception {
        final CuringActivity a = launch(CuringActivity.class);
        // The first category's three subcategories are listed before any tap, so the popup opens
        // on that category.
        waitFor(() -> popupList(R.id.typeTwoList) != null && popupList(R.id.typeTwoList).getCount() == 3);
        assertEquals(Arrays.asList("保养", "美容", "轮胎"), texts(popupList(R.id.typeOneList), R.id.nameTV));
        assertEquals(Arrays.asList("小保养", "大保养", "空调保养"), texts(popupList(R.id.typeTwoList), R.id.nameTV));
        // Row 1 of the first level is 美容; its second level reloads, and the wait looks for a name
        // it must contain.
        tapRow(popupList(R.id.typeOneList), 1);
        waitFor(() -> texts(popupList(R.id.typeTwoList), R.id.nameTV).contains("精致洗车"));
        tapRow(popupList(R.id.typeTwoList), 0);
        final ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 10);
        assertEquals("美容 - 精致洗车", text(a, R.id.titleTV));
        // Picking a subcategory closes the popup and sets the title to both names.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(Arrays.asList("35.00", "30.00", "25.00"), texts(list, R.id.priceTV).subList(0, 3));
        return a;
    }

    @Test
    public void nextPageSearchClearAndABookingFromARowPaidByAlipay() throws Exception {
        final CuringActivity a = washShops();
        final ListView list = a.findViewById(R.id.listview);
        // A failed first attempt at the next page must still leave eleven rows.
        failsOnceThen(() -> pull(a.findViewById(R.id.ptrframeL), list, false));
        waitFor(() -> list.getCount() == 11);
        assertEquals("安驰养护中心", texts(list, R.id.titleTV).get(10));
        // A search with an empty box only toasts and sends nothing.
        click(a, R.id.searchTV);
        toast("请输入关键字");
        type(a, R.id.contentET, "途虎");
        assertEquals(View.VISIBLE, a.findViewById(R.id.deleteImg).getVisibility());
        click(a, R.id.searchTV);
        waitFor(() -> list.getCount() == 1);
        assertEquals("途虎养车工场店", texts(list, R.id.titleTV).get(0));
        click(a, R.id.deleteImg);
        waitFor(() -> list.getCount() == 10);
        assertEquals("", text(a, R.id.contentET));

        row(list, 1).findViewById(R.id.statusTV).performClick();
        Dialog pay = dialog();
        assertEquals("付款金额：¥30.00", text(pay, R.id.pPriceTV));
        assertEquals("店铺名称：途虎养车工场店", text(pay, R.id.pNameTV));
        pay.findViewById(R.id.sureBtn).performClick();
        toast("请选择预约时间");
        pay.findViewById(R.id.pTimeTV).performClick();
        confirm();
        String time = text(pay, R.id.pTimeTV);
        // pbtn2 changes the choice from pbtn1, which the next sheet shows as the default; the
        // clock then moves ten minutes before the submit, which ends in a failure toast.
        pay.findViewById(R.id.pbtn2).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        pay.findViewById(R.id.sureBtn).performClick();
        toast("支付失败");
        // Even with the payment failed, an order was placed and stays unpaid, with the sheet's
        // price, the category title and the chosen time.
        JsonObject o = order(a.resultInfo.getSerialnumber());
        assertEquals("30.00", o.get("orderprice").getAsString());
        assertEquals("美容 - 精致洗车", o.get("yhcate").getAsString());
        assertEquals(time, o.get("startdate").getAsString());
        assertEquals("待支付", o.get("status").getAsString());

        // The next sheet starts on WeChat again, and pays by it.
        row(list, 0).findViewById(R.id.statusTV).performClick();
        Dialog again = dialog();
        assertTrue(((RadioButton) again.findViewById(R.id.pbtn1)).isChecked());
        again.findViewById(R.id.pTimeTV).performClick();
        confirm();
        again.findViewById(R.id.sureBtn).performClick();
        // res 1 on wxSignB means the WeChat signing answer arrived.
        waitFor(() -> a.wxSignB.getRes() == 1);

        // WeChat answers paid: the result screen's type row shows the care kind.
        launch(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_OK));
        Intent next = nextStarted(PaySuccActivity.class);
        // Care orders reach the result screen with whoId "2".
        assertEquals("2", next.getStringExtra("whoId"));
        final PaySuccActivity s = launch(PaySuccActivity.class, next);
        // The result screen fills from a request, so waiting for its name makes the type row ready
        // to check.
        waitFor(() -> !text(s, R.id.nameTV).isEmpty());
        assertEquals("类型：美容 - 精致洗车", text(s, R.id.typeTV));
    }

    @Test
    public void aShopsPageShowsItsPriceWithTheYuanSignAndBooksByWeChat() throws Exception {
        CuringActivity list = washShops();
        tapRow((ListView) list.findViewById(R.id.listview), 0);
        Intent next = nextStarted(CurInfoActivity.class);
        // The shop page gets typeId 201 from the row, and its price is shown with the yuan sign.
        assertEquals("201", next.getStringExtra("typeId"));
        final CurInfoActivity a = launch(CurInfoActivity.class, next);
        waitFor(() -> a.shopInfoB.getRes() == 1);
        assertEquals("车护士养护中心", text(a, R.id.titleTV));
        assertEquals("车护士养护中心", text(a, R.id.nameTV));
        assertEquals("朝阳区建国路66号", text(a, R.id.addrTV));
        assertEquals("¥35.00", text(a, R.id.priceTV));
        assertEquals(server.baseUrl() + "page/shop/11",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());

        click(a, R.id.submitBtn);
        Dialog pay = dialog();
        assertEquals("付款金额：¥35.00", text(pay, R.id.pPriceTV));
        pay.findViewById(R.id.pTimeTV).performClick();
        confirm();
        pay.findViewById(R.id.sureBtn).performClick();
        waitFor(() -> a.wxSignB.getRes() == 1);
        // Once signing succeeds the sheet closes, while the order stays unpaid until WeChat
        // answers.
        assertFalse(pay.isShowing());
        JsonObject o = order(a.resultInfo.getSerialnumber());
        assertEquals("35.00", o.get("orderprice").getAsString());
        assertEquals("待支付", o.get("status").getAsString());
    }

    @Test
    public void failedRequestsCloseTheSpinnerSayWhyAndEmptyTheList() throws Exception {
        offline();
        // The activity is built with buildActivity so it can be closed by hand right after the
        // failure.
        ActivityController<CuringActivity> first = Robolectric.buildActivity(CuringActivity.class).setup();
        failureShown();
        // Closed before the category popup was ever built.
        first.pause().stop().destroy();

        pointAtServer();
        final CuringActivity a = washShops();
        final ListView list = a.findViewById(R.id.listview);
        row(list, 0).findViewById(R.id.statusTV).performClick();
        Dialog pay = dialog();
        pay.findViewById(R.id.pTimeTV).performClick();
        confirm();
        offline();
        pay.findViewById(R.id.sureBtn).performClick();
        failureShown();
        // A failed booking keeps the sheet open so the user can send it again.
        assertTrue(pay.isShowing());
        pay.cancel();
        click(a, R.id.typeLin);
        tapRow(popupList(R.id.typeOneList), 0);
        failureShown();
        type(a, R.id.contentET, "途虎");
        click(a, R.id.searchTV);
        failureShown();
        // The failed search leaves the list empty.
        assertEquals(0, list.getCount());
    }

    @Test
    public void aShopsPageSaysWhenItsRequestsFail() throws Exception {
        offline();
        CurInfoActivity a = launch(CurInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CurInfoActivity.class).putExtra("shopId", "11").putExtra("typeId", "201"));
        failureShown();
        // The shop page's submit still opens the pay sheet after its detail request failed; the
        // booking then fails as well, and the sheet stays open.
        click(a, R.id.submitBtn);
        Dialog pay = dialog();
        pay.findViewById(R.id.pTimeTV).performClick();
        confirm();
        pay.findViewById(R.id.sureBtn).performClick();
        failureShown();
        assertTrue(pay.isShowing());
    }
}
