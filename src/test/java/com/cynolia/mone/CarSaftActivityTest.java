/*
 * Covers the car insurance list and its booking form. tapShop opens an insurer from the list. The
 * form checks, in order, the car, the insurance kinds, the contact name, the contact phone and the
 * time, and toasts the first one missing. Once all are set it submits and opens YySuccActivity.
 * Other tests build the form directly through booking(), with a null or empty banner, to check
 * failure and resending, and that cancelling the kinds dialog keeps the last confirmed choice.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.cynolia.chezhijie.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CarSaftActivityTest extends ServiceTest {

    @Test
    public void anInsurerIsBookedWithCarKindsContactAndTime() throws Exception {
        CarSaftActivity insurers = launch(CarSaftActivity.class);
        // Row 1 is the second insurer, shop 32, as the extra checked below shows.
        Intent next = tapShop(insurers, 1, CarSaftYYActivity.class);
        assertEquals(Arrays.asList("平安车险", "人保车险", "太平洋车险"), texts((GridView) insurers.findViewById(R.id.typeList), R.id.nameTV));
        assertEquals("32", next.getStringExtra("shopId"));

        CarSaftYYActivity a = launch(CarSaftYYActivity.class, next);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(a, R.id.sureBtn);
        toast("请选择车辆");
        click(a, R.id.choCarTV);
        pickCar(a, CarSaftYYActivity.CAR);
        assertEquals("京A12345", text(a, R.id.carNumTV));
        click(a, R.id.sureBtn);
        toast("请选择保险种类");
        click(a, R.id.bxTypeTV);
        Dialog kinds = dialog();
        ListView list = kinds.findViewById(R.id.safeList);
        tapRow(list, 0);
        // Rows 0 and 4 are ticked; the field joins their names with a comma, in row order.
        tapRow(list, 4);
        kinds.findViewById(R.id.ensureTV).performClick();
        assertEquals("交强险,第三者责任险", text(a, R.id.bxTypeTV));
        click(a, R.id.sureBtn);
        toast("请输入联系人");
        type(a, R.id.cPeoET, "李四");
        click(a, R.id.sureBtn);
        toast("请输入联系电话");
        type(a, R.id.cPhoneET, "13800000000");
        click(a, R.id.sureBtn);
        toast("请选择预约时间");
        click(a, R.id.yyTimeTV);
        confirm();
        click(a, R.id.sureBtn);

        Intent done = nextStarted(YySuccActivity.class);
        // The insurance booking reaches the success screen with whoId "4".
        assertEquals("4", done.getStringExtra("whoId"));
        assertTrue(a.isFinishing());
        YySuccActivity s = launch(YySuccActivity.class, done);
        assertEquals("车险", text(s, R.id.titleTV));
        assertEquals("预约成功", text(s, R.id.statusTV));
        click(s, R.id.sureBtn);
        assertTrue(s.isFinishing());
        JsonObject message = call("messagelist", "token", token).getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals("车险预约成功", message.get("title").getAsString());
        // The message content names the insurer that was booked.
        assertTrue(message.get("content").getAsString().contains("人保车险"));
    }

    /** The booking form for the second insurer, with the banner that the list passes or none. */
    private static Intent booking(ArrayList<?> banner) {
        // advImgL carries the banner list; the tests below pass both null and an empty list.
        return new Intent(RuntimeEnvironment.getApplication(), CarSaftYYActivity.class)
                .putExtra("shopId", "32").putExtra("advImgL", banner);
    }

    @Test
    public void failedRequestsAreShownAndTheBookingIsSentAgain() throws Exception {
        offline();
        launch(CarSaftActivity.class);
        failureShown();

        // Without its banner, as the list passes it when the banner request failed.
        CarSaftYYActivity a = launch(CarSaftYYActivity.class, booking(null));
        click(a, R.id.choCarTV);
        pickCar(a, CarSaftYYActivity.CAR);
        click(a, R.id.bxTypeTV);
        tapRow((ListView) dialog().findViewById(R.id.safeList), 0);
        dialog().findViewById(R.id.ensureTV).performClick();
        type(a, R.id.cPeoET, "李四");
        type(a, R.id.cPhoneET, "13800000000");
        click(a, R.id.yyTimeTV);
        confirm();
        // The first submit fails and the form stays filled, so the same click after
        // pointAtServer() goes through without refilling it.
        click(a, R.id.sureBtn);
        failureShown();
        pointAtServer();
        click(a, R.id.sureBtn);
        nextStarted(YySuccActivity.class);
    }

    @Test
    public void aCancelledKindsPickKeepsTheConfirmedKinds() throws Exception {
        CarSaftYYActivity a = launch(CarSaftYYActivity.class, booking(new ArrayList<>()));
        click(a, R.id.choCarTV);
        pickCar(a, CarSaftYYActivity.CAR);
        click(a, R.id.bxTypeTV);
        tapRow((ListView) dialog().findViewById(R.id.safeList), 0);
        dialog().findViewById(R.id.ensureTV).performClick();
        click(a, R.id.bxTypeTV);
        tapRow((ListView) dialog().findViewById(R.id.safeList), 2);
        // Row 2 is ticked and then cancelled; reopening and confirming with no change must give
        // only the kind confirmed before.
        dialog().findViewById(R.id.cancelTV).performClick();
        click(a, R.id.bxTypeTV);
        dialog().findViewById(R.id.ensureTV).performClick();
        assertEquals("交强险", text(a, R.id.bxTypeTV));
        type(a, R.id.cPeoET, "李四");
        type(a, R.id.cPhoneET, "13800000000");
        click(a, R.id.yyTimeTV);
        confirm();
        click(a, R.id.sureBtn);
        nextStarted(YySuccActivity.class);
    }

    @Test
    public void bannersStopWithTheirScreens() throws Exception {
        bannersStop(CarSaftActivity.class, 1, CarSaftYYActivity.class);
    }
}
