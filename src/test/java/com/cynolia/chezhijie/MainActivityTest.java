/*
 * Exercises the main screen: the tab bar that shows one of four fragments at a time, and the home
 * tab's banner with its dots, its eight tiles, its news list and its message link. Further tests
 * show that the tiles still open screens when the home request fails, that destroyed screens'
 * banners stop turning, and that server replies arriving after the screen is gone are sat through.
 */
package com.cynolia.chezhijie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cynolia.ScreenTest;
import com.cynolia.mone.CarBuyActivity;
import com.cynolia.mone.CarSaftActivity;
import com.cynolia.mone.CuringActivity;
import com.cynolia.mone.InspectActivity;
import com.cynolia.mone.LoanActivity;
import com.cynolia.mone.MyMessActivity;
import com.cynolia.mone.NewsActivity;
import com.cynolia.mone.RepairActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTest {

    /**
     * Clicks the row at the given position and passes the position as the row id too.
     */
    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Returns the resource id that the background drawable was built from, so dot states compare
     * as R.drawable ids.
     */
    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theTabBarSwitchesTheFourFragments() throws Exception {
        logIn();
        MainActivity main = launch(MainActivity.class);
        // Tab i must show views[i] and hide the others; btn1 comes last, so the home tiles are
        // checked after the other three tabs.
        int[] tabs = {R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn1};
        int[] views = {R.id.recordTV, R.id.contentET, R.id.setupLin, R.id.typeList};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            waitFor(() -> true);
            for (int j = 0; j < views.length; j++) {
                View v = main.findViewById(views[j]);
                // A view that isn't inflated yet counts as hidden; for i = 2 (btn4), only setupLin
                // may be shown.
                assertEquals(i == j, v != null && v.isShown());
            }
        }
    }

    @Test
    public void homeShowsBannersTilesNewsAndMessages() throws Exception {
        logIn();
        MainActivity main = launch(MainActivity.class);
        ViewPager banner = main.findViewById(R.id.viewpager);
        LinearLayout dots = main.findViewById(R.id.custom_space);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.dot_focused, background(dots.getChildAt(0)));
        // The banner turns with no action from the test; once page 1 is current, the focused dot
        // must have moved to the second dot.
        waitFor(() -> banner.getCurrentItem() == 1);
        assertEquals(R.drawable.dot_focused, background(dots.getChildAt(1)));
        assertEquals(R.drawable.dot_normal, background(dots.getChildAt(0)));

        AdapterView<?> tiles = main.findViewById(R.id.typeList);
        // The index in this array is the tile position; position 6 opens a dial dialog instead of
        // a screen and is tested after the loop.
        Class<?>[] screens = {InspectActivity.class, CuringActivity.class, RepairActivity.class,
                CarSaftActivity.class, CarBuyActivity.class, LoanActivity.class, null, NewsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                clickItem(tiles, i);
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) screens[i];
                Intent next = nextStarted(cls);
                // Each started screen is built once to check that it sets up without throwing.
                Robolectric.buildActivity(cls, next).setup();
            }
        }
        clickItem(tiles, 6);
        Dialog call = dialogWith(R.id.sureTV);
        assertEquals("救援电话", text(call, R.id.whopTV));
        call.findViewById(R.id.sureTV).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Confirming the dialog starts a dial intent for the rescue number and closes the dialog.
        assertEquals("tel:400-600-8812", dial.getDataString());
        assertFalse(call.isShowing());

        AdapterView<?> news = main.findViewById(R.id.newsList);
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 5);
        clickItem(news, 1);
        Intent page = nextStarted(WebNewsActivity.class);
        // The second news row, at position 1, opens news item 2 on the server.
        assertEquals(server.baseUrl() + "page/news/2", page.getStringExtra("url"));
        launch(WebNewsActivity.class, page);

        click(main, R.id.messLin);
        nextStarted(MyMessActivity.class);
        assertTrue(main.findViewById(R.id.typeList).isShown());
    }

    @Test
    public void aFailedHomeRequestIsToldAndTheTilesStillWork() throws Exception {
        logIn();
        offline();
        MainActivity main = launch(MainActivity.class);
        failureShown();
        // Even with the home request failed, the first tile opens the inspection screen.
        clickItem(main.findViewById(R.id.typeList), 0);
        nextStarted(InspectActivity.class);
    }

    /** The main screen with each tab opened once: three of them build a banner. */
    private static ActivityController<MainActivity> threeTabs() {
        // Built as a controller so that callers can drive pause, stop and destroy themselves.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get(), R.id.btn2);
        click(screen.get(), R.id.btn3);
        click(screen.get(), R.id.btn4);
        // Runs the tab switches now, so each fragment has a view when the caller looks for its
        // banner.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        return screen;
    }

    @Test
    public void leavingTheAppStopsTheBanners() throws Exception {
        logIn();
        ActivityController<MainActivity> screen = threeTabs();
        List<ViewPager> banners = new ArrayList<>();
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.viewpager) != null) {
                banners.add(f.getView().findViewById(R.id.viewpager));
            }
        }
        assertEquals(3, banners.size());
        waitFor(() -> banners.stream().allMatch(b -> b.getAdapter() != null && b.getAdapter().getCount() > 1));
        // Records each banner's page once all have more than one page, so a later change could
        // only come from turning on their own.
        int[] shown = banners.stream().mapToInt(ViewPager::getCurrentItem).toArray();
        screen.pause().stop().destroy();
        // Four seconds of main looper time pass, and any banner still turning would change its
        // current item.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertArrayEquals(shown, banners.stream().mapToInt(ViewPager::getCurrentItem).toArray());
    }

    @Test
    public void repliesThatComeAfterTheAppIsLeftAreDropped() throws Exception {
        logIn();
        // The server answers only once the app has been left, as on a slow network.
        synchronized (server) {
            threeTabs().pause().stop().destroy();
        }
        // No assertion follows: the two seconds give the held-back replies time to reach the
        // destroyed screens.
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > answered);
    }
}
