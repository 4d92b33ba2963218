/*
 * Runs the repair flow against the backend: a shop list with paging and search, a booking sheet
 * opened from a row or from a shop's page, and the success screen after it. The book helper first
 * confirms the sheet with no time set, then picks the default time and books. It then checks that
 * the success screen shows a repair order without its payment or car lines. The tests go on to the
 * call and my-orders buttons, the home button that closes every booking screen, and the failures
 * reported when the network is off.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cynolia.chezhijie.R;
import com.cynolia.http.Constants;
import com.cynolia.mfour.MyOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairActivityTest extends ServiceTest {

    private RepairActivity shops() throws Exception {
        final RepairActivity a = launch(RepairActivity.class);
        final ListView list = a.findViewById(R.id.listview);
        // The first page holds ten shops, and only the price texts of the first four are compared.
        waitFor(() -> list.getCount() == 10);
        assertEquals(Arrays.asList("8.5", "8.8", "9", "8"), texts(list, R.id.priceTV).subList(0, 4));
        return a;
    }

    /** Picks the time in the booking sheet and books; the success screen follows with whoId 3. */
    private PaySuccActivity book(Dialog sheet) throws Exception {
        // Confirming before a time is picked is refused with a toast.
        sheet.findViewById(R.id.sureBtn).performClick();
        toast("请选择预约时间");
        sheet.findViewById(R.id.pTimeTV).performClick();
        confirm();
        sheet.findViewById(R.id.sureBtn).performClick();
        Intent next = nextStarted(PaySuccActivity.class);
        assertEquals("3", next.getStringExtra("whoId"));
        // The success screen is launched from the very intent the booking started.
        final PaySuccActivity s = launch(PaySuccActivity.class, next);
        // orderInfoB with res 1 means the order details are in before the screen's texts are read.
        waitFor(() -> s.orderInfoB.getRes() == 1);
        assertEquals("维修", text(s, R.id.titleTV));
        assertEquals("预约成功", text(s, R.id.orderStuTV));
        assertEquals("订单号：" + Constants.OrderNum, text(s, R.id.orderNumTV));
        assertEquals(View.GONE, s.findViewById(R.id.payTypeTV).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.carInfoLin).getVisibility());
        return s;
    }

    @Test
    public void nextPageSearchClearAndABookingFromARowShowTheOrderWithItsCallRowAndMyOrders() throws Exception {
        RepairActivity a = shops();
        final ListView list = a.findViewById(R.id.listview);
        // After one failure the pull up loads the next page, which holds one more shop.
        failsOnceThen(() -> pull(a.findViewById(R.id.ptrframeL), list, false));
        waitFor(() -> list.getCount() == 11);
        assertEquals("途安钣喷中心", texts(list, R.id.titleTV).get(10));
        type(a, R.id.contentET, "快修");
        click(a, R.id.searchTV);
        waitFor(() -> list.getCount() == 1);
        assertEquals("快修先生", texts(list, R.id.titleTV).get(0));
        // Clearing the search brings back the first page of ten without the filter.
        click(a, R.id.deleteImg);
        waitFor(() -> list.getCount() == 10);

        // The status view in row 0 opens the booking sheet without leaving the list.
        row(list, 0).findViewById(R.id.statusTV).performClick();
        Dialog sheet = dialog();
        assertEquals("付款金额：8.5", text(sheet, R.id.pPriceTV));
        PaySuccActivity s = book(sheet);
        JsonObject o = order(Constants.OrderNum);
        assertEquals("博世汽车维修", text(s, R.id.nameTV));
        assertEquals("8.5折", text(s, R.id.priceTV));
        // The order keeps the discount text itself as its price, 8.5折, not an amount.
        assertEquals("8.5折", o.get("orderprice").getAsString());
        assertEquals("预约时间：" + o.get("startdate").getAsString(), text(s, R.id.timeTV));

        click(s, R.id.phoneLin);
        Dialog call = dialog();
        assertEquals("010-64001121", text(call, R.id.phoneTV));
        call.findViewById(R.id.sureTV).performClick();
        // Confirming in the call dialog starts a dial intent with the shop's number, which does
        // not place the call.
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-64001121", dial.getDataString());
        click(s, R.id.orderBtn);
        nextStarted(MyOrderActivity.class);
    }

    @Test
    public void aShopsPageBooksAndHomeClosesTheBookingScreens() throws Exception {
        RepairActivity list = shops();
        // Row 2 opens the shop whose page loads from page/shop/23.
        tapRow((ListView) list.findViewById(R.id.listview), 2);
        final RepairInfoActivity a = launch(RepairInfoActivity.class, nextStarted(RepairInfoActivity.class));
        waitFor(() -> a.shopInfoB.getRes() == 1);
        assertEquals("快修先生", text(a, R.id.nameTV));
        assertEquals("昌平区回龙观东大街3号", text(a, R.id.addrTV));
        assertEquals("9折", text(a, R.id.priceTV));
        assertEquals(server.baseUrl() + "page/shop/23",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        click(a, R.id.submitBtn);
        PaySuccActivity s = book(dialog());
        assertEquals("快修先生", text(s, R.id.nameTV));
        click(s, R.id.homeBtn);
        // Home closes the list, the shop page and the success screen, and empties the stored order
        // number.
        assertTrue(list.isFinishing() && a.isFinishing() && s.isFinishing());
        assertEquals("", Constants.OrderNum);
    }

    @Test
    public void failedRequestsCloseTheSpinnerSayWhyAndEmptyTheList() throws Exception {
        RepairActivity a = shops();
        final ListView list = a.findViewById(R.id.listview);
        row(list, 0).findViewById(R.id.statusTV).performClick();
        Dialog sheet = dialog();
        // The time is picked while online, so only the booking request meets the network failure.
        sheet.findViewById(R.id.pTimeTV).performClick();
        confirm();
        offline();
        sheet.findViewById(R.id.sureBtn).performClick();
        failureShown();
        type(a, R.id.contentET, "快修");
        click(a, R.id.searchTV);
        failureShown();
        // A failed search empties the list rather than keeping the earlier rows.
        assertEquals(0, list.getCount());
    }

    @Test
    public void theShopAndOrderPagesSayWhenTheirRequestsFail() throws Exception {
        offline();
        // Launched straight from an intent with shopId 23 while offline, so the shop details fail
        // to load.
        RepairInfoActivity a = launch(RepairInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairInfoActivity.class).putExtra("shopId", "23"));
        failureShown();
        click(a, R.id.submitBtn);
        Dialog sheet = dialog();
        sheet.findViewById(R.id.pTimeTV).performClick();
        confirm();
        sheet.findViewById(R.id.sureBtn).performClick();
        failureShown();
        // After a failed booking the sheet stays open.
        assertTrue(sheet.isShowing());
        // whoId 3 with no order loaded; the order details request fails while offline.
        launch(PaySuccActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaySuccActivity.class)
                .putExtra("whoId", "3"));
        failureShown();
    }
}
