/*
 * Walks the car profile screen: picking a brand and model on the brand screen, whose list is
 * sorted by letter and jumped through by a side bar, then getting that result back. It then
 * chooses today's date, types the plate and contact, saves, and reads the saved car from the
 * server. Other tests cover the toast for a missing brand, the skip link, and a brand list that
 * fails to load.
 */
package com.cynolia.chezhijie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cynolia.entity.SortModel;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.letterlist.SideBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PerInforActivityTest extends AccountTest {

    @Test
    public void brandModelDateAndContactSaveTheCar() throws Exception {
        PerInforActivity per = launch(PerInforActivity.class);
        logIn("13600000001", "abc123");
        click(per, R.id.carTypeTV);
        // The brand screen is started for a result, which is later fed back with receiveResult.
        Intent pick = shadowOf(per).getNextStartedActivityForResult().intent;
        assertEquals(BrandActivity.class.getName(), pick.getComponent().getClassName());
        BrandActivity brands = launch(BrandActivity.class, pick);
        ListView list = brands.findViewById(R.id.brandList);
        waitFor(() -> list.getAdapter() != null);
        // Sorted by the first letter of the pinyin, the fixed letters O and X included.
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            letters.append(((SortModel) list.getItemAtPosition(i)).getSortLetters());
        }
        // There are sixteen brands; the first H sits at position 8 and the O brand at position 11.
        assertEquals("ABBBBDFFHJMORXXX", letters.toString());
        assertEquals("讴歌", ((SortModel) list.getItemAtPosition(11)).getName());

        // Touching H on the side bar brings the first H brand to the top; C has none and keeps the list.
        touchLetter(brands, "H");
        assertEquals(8, list.getFirstVisiblePosition());
        touchLetter(brands, "C");
        assertEquals(8, list.getFirstVisiblePosition());

        failsOnceThen(() -> list.performItemClick(null, 8, 8));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.brandTList) != null);
        ListView models = ShadowDialog.getLatestDialog().findViewById(R.id.brandTList);
        // The brand at position 8 has two models; picking the second returns brand id 9 and model
        // id 902.
        assertEquals(2, models.getCount());
        models.performItemClick(null, 1, 1);
        assertTrue(brands.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
        Intent chosen = shadowOf(brands).getResultIntent();
        assertEquals("9", chosen.getStringExtra("brandId"));
        assertEquals("902", chosen.getStringExtra("typeId"));
        shadowOf(per).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals("哈弗大狗", text(per, R.id.carTypeTV));

        click(per, R.id.carTimeTV);
        // The date picker is confirmed unchanged, so today's date is expected, formatted
        // yyyy-MM-dd.
        confirm();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, text(per, R.id.carTimeTV));
        type(per, R.id.carNumET, "A12345");
        type(per, R.id.cPeoET, "张三");
        type(per, R.id.cPhoneET, "13600000001");
        type(per, R.id.carFourET, "6789");
        failsOnceThen(() -> click(per, R.id.sureBtn));
        waitFor(per::isFinishing);
        JsonObject car = call("carlist", "token", SharePreferenceUtil.getFromSP(per, "token"))
                .getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals("哈弗", car.get("carbrand").getAsString());
        assertEquals("哈弗大狗", car.get("carmodel").getAsString());
        // The plate was typed as A12345 and is stored as 京A12345, so the screen supplies that
        // first character itself.
        assertEquals("京A12345", car.get("carnumber").getAsString());
        assertEquals("张三", car.get("contactname").getAsString());
        assertEquals("6789", car.get("framenumber").getAsString());
        // The date is read from the detail call, using the new car's id.
        assertEquals(today, call("carinfodetail", "token", SharePreferenceUtil.getFromSP(per, "token"),
                "id", car.get("id").getAsString()).get("cardate").getAsString());
    }

    @Test
    public void emptyEntriesAreToastedAndSkipLeaves() throws Exception {
        PerInforActivity per = launch(PerInforActivity.class);
        click(per, R.id.sureBtn);
        toast("请选择品牌");
        click(per, R.id.jumpTV);
        // Skipping finishes the screen at once.
        assertTrue(per.isFinishing());
    }

    @Test
    public void aBrandListThatFailsIsToldAndTheSideBarKeepsWorking() throws Exception {
        offline();
        BrandActivity brands = launch(BrandActivity.class);
        failureShown();
        touchLetter(brands, "H");
        // The failed load leaves the list empty, and touching H on that empty list must not throw.
        assertEquals(0, ((ListView) brands.findViewById(R.id.brandList)).getCount());
    }

    private static void touchLetter(BrandActivity brands, String letter) {
        SideBar bar = brands.findViewById(R.id.sideBar);
        // Treats the side bar as 27 equal slots, A to Z then #, and touches the middle of a slot;
        // H, at index 7, lands at 7.5/27 of the bar's height.
        int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
        float y = (index + 0.5f) * bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up at the same point (x 5), then idles the main looper so work
        // posted by the touch runs before the caller checks.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
