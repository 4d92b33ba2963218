/*
 * Tests the gift record screen against the test backend over HTTP. claimPrizes builds the data
 * first: it signs on successive simulated days and submits prize orders. Each test then launches
 * GiftRecordActivity and checks paging, tab switching, receipt confirmation and failure handling.
 * orders reads page one of a member's orders straight from the server, so what the screen shows
 * can be compared with what is stored. Orders must be claimed before launch so that the first load
 * sees them.
 */
package com.cynolia.mtwo;

import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.ScreenTest;
import com.cynolia.chezhijie.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class GiftRecordActivityTest extends ScreenTest {

    /** Signs full 15-day cycles over HTTP, claiming each prize; returns the last order's id. */
    private static String claimPrizes(String token, int prizes) throws Exception {
        // Each outer pass earns one prize with 15 signs and then submits one order, so 11 prizes
        // take 165 simulated days.
        for (int c = 0; c < prizes; c++) {
            for (int d = 0; d < 15; d++) {
                // Moving the server's day forward before each sign makes every sign fall on a
                // later day than the one before.
                server.addDays(1);
                assertEquals(1, call("sign", "token", token).get("res").getAsInt());
            }
            assertEquals(1, call("SubmitPrizeOrder", "token", token, "name", "李四", "mobile", "13911112222",
                    "address", "北京").get("res").getAsInt());
        }
        // This reads the first element of page one under status "0", so it depends on the server's
        // ordering of that list.
        return orders(token, "0").get(0).getAsJsonObject().get("id").getAsString();
    }

    private static JsonArray orders(String token, String status) throws Exception {
        // A page size of 20 covers every order these tests create, at most 11, so a single page is
        // the whole list.
        return call("prizeorderlist", "token", token, "status", status, "pn", "1", "ps", "20").getAsJsonArray("elements");
    }

    private static TextView status(ListView list, int row) {
        // getChildAt counts visible rows, not adapter positions, which is why the first test
        // scrolls to the top before reading row 0.
        return list.getChildAt(row).findViewById(R.id.statusTV);
    }

    @Test
    public void tabsPageAndConfirmReceipt() throws Exception {
        String token = logIn();
        claimPrizes(token, 11);
        GiftRecordActivity records = launch(GiftRecordActivity.class);
        ListView list = records.findViewById(R.id.listview);
        // Only 10 of the 11 orders come on the first load, and the eleventh arrives only after the
        // pull, so the list pages in tens.
        waitFor(() -> list.getCount() == 10);
        failsOnceThen(() -> pull(records.findViewById(R.id.ptrframeL), list, false));
        waitFor(() -> list.getCount() == 11);

        // status() reads a visible child, so the list is put back at its top first.
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0);
        assertEquals("待收货", status(list, 0).getText().toString());
        // Tapping the status confirms receipt. The list then holds 10 rows again with the new
        // status on top, and the server copy is checked against that status.
        status(list, 0).performClick();
        waitFor(() -> list.getCount() == 10 && "已收货".equals(status(list, 0).getText().toString()));
        assertEquals("已收货", orders(token, "0").get(0).getAsJsonObject().get("status").getAsString());

        // This tab lists only the one order just confirmed. Tapping its status again must give the
        // already-received toast instead of a second confirmation.
        click(records, R.id.btn3);
        waitFor(() -> list.getCount() == 1);
        // Clearing toasts first keeps an earlier toast from satisfying the check.
        ShadowToast.reset();
        status(list, 0).performClick();
        toast("该奖品已确认收货");
        click(records, R.id.btn2);
        waitFor(() -> list.getCount() == 10);
        // The second tab's 10 rows match the 10 orders the server returns under status "2".
        assertEquals(10, orders(token, "2").size());
    }

    @Test
    public void aFailedReceiptOrReloadIsToldAndTheListFollowsItsData() throws Exception {
        String token = logIn();
        claimPrizes(token, 1);
        GiftRecordActivity records = launch(GiftRecordActivity.class);
        ListView list = records.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // With the server unreachable, a tap and a tab switch must each show the failure. The row
        // keeps its old status, and the switched-to tab is left empty rather than keeping the
        // previous tab's rows.
        offline();
        status(list, 0).performClick();
        failureShown();
        assertEquals("待收货", status(list, 0).getText().toString());
        click(records, R.id.btn3);
        failureShown();
        assertEquals(0, list.getCount());
    }

    @Test
    public void noOneConfirmsAnotherMembersPrizeOrder() throws Exception {
        String owner = logIn();
        String order = claimPrizes(owner, 1);
        String other = logIn();
        // A second member's token is refused with res 0 and leaves the order untouched. The owner
        // can confirm once, and a repeat confirmation also gives 0.
        JsonObject r = call("ConfirmReceive", "token", other, "orderid", order);
        assertEquals(0, r.get("res").getAsInt());
        assertEquals("待收货", orders(owner, "0").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(1, call("ConfirmReceive", "token", owner, "orderid", order).get("res").getAsInt());
        assertEquals(0, call("ConfirmReceive", "token", owner, "orderid", order).get("res").getAsInt());
    }
}
