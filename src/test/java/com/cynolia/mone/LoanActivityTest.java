/*
 * Books a car loan through the bank grid and its booking screen, then checks the success screen
 * and the member's newest message. The second test opens the booking screen alone with the network
 * off, expects a reported failure, and sends the same booking again once the server is back. The
 * third checks that the banners of both screens stop once destroyed.
 */
package com.cynolia.mone;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.cynolia.chezhijie.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoanActivityTest extends ServiceTest {

    @Test
    public void aBankIsBookedWithCarYearMileageAndTime() throws Exception {
        LoanActivity banks = launch(LoanActivity.class);
        // Row 2 of the grid is the third bank, and the booking intent names it by shopId 43.
        Intent next = tapShop(banks, 2, LoanYYActivity.class);
        assertEquals(Arrays.asList("招商银行车贷", "建设银行车贷", "工商银行车贷"), texts((GridView) banks.findViewById(R.id.typeList), R.id.nameTV));
        assertEquals("43", next.getStringExtra("shopId"));

        LoanYYActivity a = launch(LoanYYActivity.class, next);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(a, R.id.sureBtn);
        toast("请选择车辆");
        // Either the car row or the car text opens the picker; the second test uses the text.
        click(a, R.id.carInfoLin);
        pickCar(a, LoanYYActivity.CAR);
        click(a, R.id.carYearTV);
        confirm();
        // The year picker defaults to the current year, so the expected text is taken from the
        // calendar at run time.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(a, R.id.carYearTV));
        click(a, R.id.sureBtn);
        toast("请输入行驶的里程数");
        type(a, R.id.mileageET, "32000");
        click(a, R.id.sureBtn);
        toast("请选择预约时间");
        click(a, R.id.yyTimeTV);
        confirm();
        click(a, R.id.sureBtn);

        // A successful booking starts YySuccActivity with whoId 6 and closes the booking screen.
        Intent done = nextStarted(YySuccActivity.class);
        assertEquals("6", done.getStringExtra("whoId"));
        assertTrue(a.isFinishing());
        YySuccActivity s = launch(YySuccActivity.class, done);
        assertEquals("贷款", text(s, R.id.titleTV));
        assertEquals("预约成功", text(s, R.id.statusTV));
        // Element 0 is the newest message, the one this booking produced, and it names the bank
        // booked.
        JsonObject message = call("messagelist", "token", token).getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals("贷款预约成功", message.get("title").getAsString());
        assertTrue(message.get("content").getAsString().contains("工商银行车贷"));
    }

    @Test
    public void failedRequestsAreShownAndTheBookingIsSentAgain() throws Exception {
        offline();
        launch(LoanActivity.class);
        failureShown();

        // Without its banner, as the list passes it when the banner request failed.
        LoanYYActivity a = launch(LoanYYActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoanYYActivity.class).putExtra("shopId", "43"));
        click(a, R.id.choCarTV);
        pickCar(a, LoanYYActivity.CAR);
        type(a, R.id.mileageET, "32000");
        click(a, R.id.yyTimeTV);
        confirm();
        click(a, R.id.sureBtn);
        failureShown();
        pointAtServer();
        // The same filled form is sent again once the server can be reached, and this time it gets
        // to the success screen.
        click(a, R.id.sureBtn);
        nextStarted(YySuccActivity.class);
    }

    @Test
    public void bannersStopWithTheirScreens() throws Exception {
        // Row 2 again, so the booking screen opens with a banner.
        bannersStop(LoanActivity.class, 2, LoanYYActivity.class);
    }
}
