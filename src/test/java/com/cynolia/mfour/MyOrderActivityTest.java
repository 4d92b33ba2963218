/*
 * Drives the order list screen end to end: each test places orders through the API with order(),
 * opens MyOrderActivity, waits for rows to fill, then checks row texts, tab switching, the call
 * dialog, the detail screen, paging and failure handling. order() adds one car on its first call
 * and keeps its id in carId, so the orders of one test share that car. serial() reads a row's
 * order number from the adapter item, not from a row view, so it also works for rows that are not
 * laid out yet.
 */
package com.cynolia.mfour;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.chezhijie.MainActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.OrderBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends MemberTest {

    /**
     * Null until the first order() call of a test fills it, so the car is added at most once per
     * test instance.
     */
    private String carId;

    /** Places an order of the type (1 annual inspection, 2 care, 3 repair) and returns its number. */
    private String order(int type, String date) throws Exception {
        // The car is added whatever the type, so a care or repair order placed first still
        // registers it, although only type 1 sends carid.
        if (carId == null) {
            addCar("京A00001");
            carId = call("carlist", "token", token).getAsJsonArray("elements").get(0).getAsJsonObject().get("id").getAsString();
        }
        // Each type goes to its own endpoint with a fixed shop: 1 goes to submitnjorder with shop
        // 1 and the car, 2 goes to submityhorder with shop 11 and category 101, and any other
        // number goes to submitwxorder with shop 21, so 0 or 4 also places a repair order.
        JsonObject placed = type == 1 ? call("submitnjorder", "token", token, "shopid", "1", "type", "1", "carid", carId, "startdate", date)
                : type == 2 ? call("submityhorder", "token", token, "shopid", "11", "cateid", "101", "startdate", date)
                : call("submitwxorder", "token", token, "shopid", "21", "startdate", date);
        // This serial number is what a row shows in numTV and what serial() returns, so the tests
        // compare against it.
        return placed.get("serialnumber").getAsString();
    }

    /**
     * The cast fails if the adapter holds anything other than OrderBean.OrderL items.
     */
    private static String serial(ListView list, int row) {
        return ((OrderBean.OrderL) list.getItemAtPosition(row)).getSerialnumber();
    }

    @Test
    public void profileTabOpensTheOrdersWithATabForEachType() throws Exception {
        // Each type gets one order on a different date, so each tab must show exactly its own
        // single order.
        String nj = order(1, "2030-05-01 09:00");
        String yh = order(2, "2030-05-02 10:00");
        String wx = order(3, "2030-05-03 11:00");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn4);
        // The profile tab builds its views after the click, so oneRel is clicked only once it
        // exists.
        waitFor(() -> main.findViewById(R.id.oneRel) != null);
        click(main, R.id.oneRel);
        MyOrderActivity orders = launch(MyOrderActivity.class, nextStarted(MyOrderActivity.class));
        ListView list = orders.findViewById(R.id.listview);
        // A count of 1 can come before the row view exists; text() reads the child view, so the
        // wait needs both.
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        assertEquals(nj, text(list, 0, R.id.numTV));
        assertEquals("城东机动车检测站", text(list, 0, R.id.titleTV));
        assertEquals("2030-05-01 09:00", text(list, 0, R.id.timeTV));
        assertEquals("¥150.00   待支付", text(list, 0, R.id.priceTV));

        click(orders, R.id.btn2);
        // The adapter count alone could still be 1 from the previous tab, so the wait also
        // requires the row to be the care order.
        waitFor(() -> list.getAdapter().getCount() == 1 && yh.equals(serial(list, 0)));
        waitFor(() -> "车护士养护中心".equals(text(list, 0, R.id.titleTV)));
        assertEquals("¥199.00   待支付", text(list, 0, R.id.priceTV));

        click(orders, R.id.btn3);
        waitFor(() -> list.getAdapter().getCount() == 1 && wx.equals(serial(list, 0)));
        waitFor(() -> "博世汽车维修".equals(text(list, 0, R.id.titleTV)));
        // Repair rows show a discount instead of a price, followed by the status.
        assertEquals("8.5折   已预约", text(list, 0, R.id.priceTV));

        // Opened again, the screen starts on its first tab with that tab's orders.
        ListView again = launch(MyOrderActivity.class).findViewById(R.id.listview);
        waitFor(() -> again.getCount() == 1 && again.getChildCount() == 1);
        assertEquals(nj, text(again, 0, R.id.numTV));
        assertEquals("¥150.00   待支付", text(again, 0, R.id.priceTV));
    }

    @Test
    public void theCallButtonShowsTheShopsNumberExceptForCompletedOrders() throws Exception {
        // Orders are placed oldest date first; the list is newest first, so row 0 is the 2030
        // order and row 1 is the 2020 one, which is expected as completed.
        order(3, "2020-01-01 09:00");
        order(3, "2030-01-01 09:00");
        MyOrderActivity orders = launch(MyOrderActivity.class);
        click(orders, R.id.btn3);
        ListView list = orders.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
        assertEquals("联系商家", text(list, 0, R.id.statusTV));
        assertEquals("已完成", text(list, 1, R.id.statusTV));
        assertEquals("8.5折   已完成", text(list, 1, R.id.priceTV));

        // On an open order the status button opens the call dialog; its confirm button then starts
        // a dial intent with the same number.
        list.getChildAt(0).findViewById(R.id.statusTV).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("010-64001121", text(call, R.id.phoneTV));
        assertEquals("商家电话", text(call, R.id.whopTV));
        call.findViewById(R.id.sureTV).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-64001121", dial.getDataString());

        // A completed row's status button opens no new dialog, so the latest dialog is still the
        // first one.
        list.getChildAt(1).findViewById(R.id.statusTV).performClick();
        assertSame(call, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRowOpensTheOrderDetailWhoseCallRowShowsTheShopsNumber() throws Exception {
        String nj = order(1, "2030-05-01 09:00");
        MyOrderActivity orders = launch(MyOrderActivity.class);
        ListView list = orders.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = nextStarted(OrderInfoActivity.class);
        // The detail intent carries whoId "1", the same number as the type passed to order().
        assertEquals("1", intent.getStringExtra("whoId"));
        OrderInfoActivity info = launch(OrderInfoActivity.class, intent);
        TextView name = info.findViewById(R.id.nameTV);
        // Once the name appears the detail request has answered, so the other fields are asserted
        // without waiting.
        waitFor(() -> "城东机动车检测站".equals(name.getText().toString()));
        // The consumption code is not known in advance, so it is read from orderdetail for the
        // comparison.
        String code = call("orderdetail", "token", token, "serialnumber", nj).get("code").getAsString();
        assertEquals("东城区安定路12号", text(info, R.id.addrTV));
        assertEquals("150.00", text(info, R.id.priceTV));
        assertEquals("待支付", text(info, R.id.orderStuTV));
        assertEquals("订单号：" + nj, text(info, R.id.orderNumTV));
        assertEquals("消费码：" + code, text(info, R.id.payNumTV));
        assertEquals("预约时间：2030-05-01 09:00", text(info, R.id.timeTV));
        assertEquals("类型：本人办理", text(info, R.id.typeTV));
        // For this inspection order the car block is visible and shows the car that order() added.
        assertEquals(View.VISIBLE, info.findViewById(R.id.carInfoLin).getVisibility());
        assertEquals("京A00001", text(info, R.id.carNumTV));
        assertEquals("张三:13900000000", text(info, R.id.carPeoTV));
        assertEquals("奥迪", text(info, R.id.carTypeTV));

        // The detail's call row gives the inspection station's number, not the repair shop's from
        // the list test.
        click(info, R.id.phoneLin);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("010-64001101", text(call, R.id.phoneTV));
    }

    @Test
    public void pagingKeepsToTheTabNewestFirstAndStartsOverOnATabChange() throws Exception {
        // Inspection and care orders are placed alternately, so a page that ignored the tab would
        // show care serials among nj.
        String[] nj = new String[12];
        for (int i = 0; i < 12; i++) {
            nj[i] = order(1, "2030-06-01 09:00");
            order(2, "2030-06-02 09:00");
        }
        MyOrderActivity orders = launch(MyOrderActivity.class);
        ListView list = orders.findViewById(R.id.listview);
        View frame = orders.findViewById(R.id.ptrframeL);
        // The first page holds ten rows, newest first, so nj[11] leads.
        waitFor(() -> list.getCount() == 10);
        assertEquals(nj[11], serial(list, 0));
        // The pull loads the next page, which holds the remaining two: 10 + 2 = 12, still newest
        // first.
        pull(frame, list, false);
        waitFor(() -> list.getCount() == 12);
        for (int i = 0; i < 12; i++) {
            assertEquals(nj[11 - i], serial(list, i));
        }
        click(orders, R.id.btn2);
        // After the tab change the list restarts at ten rows, and the first row can no longer be
        // the newest inspection order.
        waitFor(() -> list.getAdapter().getCount() == 10 && !nj[11].equals(serial(list, 0)));
        pull(frame, list, false);
        waitFor(() -> list.getCount() == 12);
        // Back on the first tab, paging has started over: ten rows again, not the twelve loaded
        // before.
        click(orders, R.id.btn1);
        waitFor(() -> list.getAdapter().getCount() == 10 && nj[11].equals(serial(list, 0)));
    }

    @Test
    public void failedRequestsAreToldAndATabThatFailsIsEmpty() throws Exception {
        order(1, "2030-05-01 09:00");
        MyOrderActivity orders = launch(MyOrderActivity.class);
        ListView list = orders.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // From here requests fail; a row tap still opens the detail screen, which reports the
        // failure and leaves the name empty.
        offline();
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderInfoActivity info = launch(OrderInfoActivity.class, nextStarted(OrderInfoActivity.class));
        failureShown();
        assertEquals("", text(info, R.id.nameTV));
        // A tab change with failing requests reports it and empties the list instead of keeping
        // the inspection row.
        click(orders, R.id.btn2);
        failureShown();
        waitFor(() -> list.getCount() == 0 && list.getChildCount() == 0);
    }
}
