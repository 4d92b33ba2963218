/*
 * Tests the daily sign-in tab, a row of fifteen day cells, lin0 to lin14, whose background
 * resource shows whether a day is signed. Signs made through call, with the server clock moved by
 * addDays, build a member's history, and signInTab then opens a fresh main screen on it. Cell
 * clicks are checked against the backgrounds and the sign log. The fifteenth sign shows the prize
 * panel, whose claim form refuses empty fields, and failed requests are told without changing the
 * cells.
 */
package com.cynolia.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.ScreenTest;
import com.cynolia.chezhijie.MainActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.mtwo.GiftRecordActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentTwoTest extends ScreenTest {

    /** The sign-in tab of a new main screen, once its record is shown. */
    private static View signInTab() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn2);
        // A one-slot array lets the lambda below hand out the view it finds.
        final View[] tab = new View[1];
        waitFor(() -> {
            // The tab's fragment is looked up again on every poll, since it may not have a view
            // yet.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentTwo && f.getView() != null) {
                    tab[0] = f.getView();
                }
            }
            // The tab counts as ready once the prize name is filled or the prize panel is visible;
            // either shows the record has arrived.
            return tab[0] != null && ((TextView) tab[0].findViewById(R.id.prizeName)).length() > 0
                    || tab[0] != null && tab[0].findViewById(R.id.twoLin).getVisibility() == View.VISIBLE;
        });
        return tab[0];
    }

    private static int background(View tab, int id) {
        // Compares the resource id a drawable was inflated from, which tells the signed and
        // unsigned images apart.
        return shadowOf(tab.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int signedDays(String token) throws Exception {
        int n = 0;
        JsonArray days = call("loglist", "token", token).getAsJsonArray("elements");
        // The log must hold fifteen days, one per cell; the result counts those flagged signed.
        assertEquals(15, days.size());
        for (int i = 0; i < days.size(); i++) {
            n += "true".equals(days.get(i).getAsJsonObject().get("issign").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** Signs the days after today over HTTP, one calendar day each. */
    private static void signMore(String token, int days) throws Exception {
        for (int i = 0; i < days; i++) {
            // Moving the server clock first keeps each sign on a new day, since a second sign on
            // the same day is refused.
            server.addDays(1);
            assertEquals(1, call("sign", "token", token).get("res").getAsInt());
        }
    }

    @Test
    public void aFailedOpenIsToldAndClosesTheLoading() throws Exception {
        logIn();
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> ((ListView) main.findViewById(R.id.newsList)).getAdapter() != null);
        offline();
        click(main, R.id.btn2);
        failureShown();
    }

    @Test
    public void aFailedSignOrPrizeOrderIsToldAndChangesNothing() throws Exception {
        String token = logIn();
        assertEquals(1, call("sign", "token", token).get("res").getAsInt());
        // One sign today plus thirteen on later days leaves fourteen signed, so after one more day
        // lin14 is the cell to sign.
        signMore(token, 13);
        server.addDays(1);
        View tab = signInTab();
        offline();
        tab.findViewById(R.id.lin14).performClick();
        failureShown();
        // The last cell keeps its unsigned image when the sign request fails.
        assertEquals(R.mipmap.img_qd04_w, background(tab, R.id.lin14));
        pointAtServer();
        tab.findViewById(R.id.lin14).performClick();
        waitFor(() -> tab.findViewById(R.id.twoLin).getVisibility() == View.VISIBLE);

        offline();
        tab.findViewById(R.id.submitTV).performClick();
        Dialog form = dialogWith(R.id.sureBtn);
        ((TextView) form.findViewById(R.id.nameET)).setText("李四");
        ((TextView) form.findViewById(R.id.phoneET)).setText("13911112222");
        ((TextView) form.findViewById(R.id.addrET)).setText("北京市朝阳区");
        form.findViewById(R.id.sureBtn).performClick();
        failureShown();
    }

    @Test
    public void signingTodayMarksItsCellAndTwiceADayIsRefused() throws Exception {
        String token = logIn();
        View tab = signInTab();
        ViewPager banner = tab.findViewById(R.id.viewpager);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        assertEquals(2, ((LinearLayout) tab.findViewById(R.id.custom_space)).getChildCount());
        assertEquals("车载充电器", text(tab, R.id.prizeName));
        assertEquals(R.mipmap.img_qd01_w, background(tab, R.id.lin0));

        tab.findViewById(R.id.lin1).performClick();
        tab.findViewById(R.id.lin0).performClick();
        // After clicks on lin1 then lin0, only lin0 is marked and the log counts one day.
        waitFor(() -> background(tab, R.id.lin0) == R.mipmap.img_qd01);
        // A signed cell also changes its inner image.
        assertEquals(R.mipmap.img_qd02, background(tab, R.id.img0));
        assertEquals(R.mipmap.img_qd01_w, background(tab, R.id.lin1));
        assertEquals(1, signedDays(token));

        // Reset so the check below sees the refusal toast and not an earlier one.
        ShadowToast.reset();
        tab.findViewById(R.id.lin1).performClick();
        toast("今天已经签到过了，明天再来吧");
        assertEquals(1, signedDays(token));
        // A day later the same cell, lin1, is the one to sign.
        server.addDays(1);
        tab.findViewById(R.id.lin1).performClick();
        waitFor(() -> background(tab, R.id.lin1) == R.mipmap.img_qd01);
        assertEquals(2, signedDays(token));
    }

    @Test
    public void theFifteenthDayShowsThePrizeWhichIsClaimedWithNamePhoneAndAddress() throws Exception {
        String token = logIn();
        assertEquals(1, call("sign", "token", token).get("res").getAsInt());
        signMore(token, 13);
        // Claiming the prize before the fifteenth day is refused by the server and creates no
        // order.
        JsonObject early = call("SubmitPrizeOrder", "token", token, "name", "李四", "mobile", "13911112222", "address", "北京");
        assertEquals(0, early.get("res").getAsInt());
        assertEquals(0, call("prizeorderlist", "token", token, "status", "0").getAsJsonArray("elements").size());

        server.addDays(1);
        View tab = signInTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.oneLin).getVisibility());
        tab.findViewById(R.id.lin14).performClick();
        waitFor(() -> tab.findViewById(R.id.twoLin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.oneLin).getVisibility());
        // The fifteenth cell uses its own signed image, img_qd04, instead of img_qd01.
        assertEquals(R.mipmap.img_qd04, background(tab, R.id.lin14));
        assertEquals("恭喜您获得车载充电器", text(tab, R.id.pNameTV));

        tab.findViewById(R.id.submitTV).performClick();
        Dialog form = dialogWith(R.id.sureBtn);
        String[] missing = {"请输入姓名", "请输入手机号", "请输入收货地址"};
        int[] fields = {R.id.nameET, R.id.phoneET, R.id.addrET};
        String[] values = {"李四", "13911112222", "北京市朝阳区"};
        // Each round submits with the first i fields filled, so the toast names field i: name,
        // phone, then address.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            form.findViewById(R.id.sureBtn).performClick();
            toast(missing[i]);
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.sureBtn).performClick();
        toast("领取成功");
        JsonArray orders = call("prizeorderlist", "token", token, "status", "0").getAsJsonArray("elements");
        assertEquals(1, orders.size());
        assertEquals("车载充电器", orders.get(0).getAsJsonObject().get("prizename").getAsString());
        assertEquals("待收货", orders.get(0).getAsJsonObject().get("status").getAsString());

        tab.findViewById(R.id.recordTV).performClick();
        nextStarted(GiftRecordActivity.class);
    }
}
