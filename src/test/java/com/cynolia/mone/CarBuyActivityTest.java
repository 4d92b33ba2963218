/*
 * Exercises the car purchase list and its model detail. The list opens with its category popup
 * already filled. A first-level tap changes the title and the second-level rows, and a
 * second-level tap loads a page of ten cars, which search, clear and pull-to-load-more then
 * change. A row opens CarBuyInfoActivity with the car's id; its inquiry dialog checks name, phone
 * and city in that order, then submits and opens YySuccActivity. The other tests check that failed
 * requests are reported and empty their lists, and that loading more after an empty answer adds no
 * rows.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cynolia.chezhijie.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarBuyActivityTest extends ServiceTest {

    @Test
    public void aCategorysCarsNextPageSearchAndAnInquiryForAModel() throws Exception {
        CarBuyActivity a = launch(CarBuyActivity.class);
        // The popup exists only after the category request answers, so the wait checks for null
        // before counting its four rows.
        waitFor(() -> popupList(R.id.typeTwoList) != null && popupList(R.id.typeTwoList).getCount() == 4);
        assertEquals("按品牌", text(a, R.id.titleTV));
        tapRow(popupList(R.id.typeOneList), 1);
        assertEquals("按价格", text(a, R.id.titleTV));
        waitFor(() -> texts(popupList(R.id.typeTwoList), R.id.nameTV).equals(Arrays.asList("10万以下", "10-20万", "20万以上")));
        tapRow(popupList(R.id.typeTwoList), 1);
        final ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 10);
        // Run through failsOnceThen, the next-page pull must still end with one more car: 10 + 1 =
        // 11.
        failsOnceThen(() -> pull(a.findViewById(R.id.ptrframeL), list, false));
        waitFor(() -> list.getCount() == 11);
        assertEquals("大众探岳 2024款", texts(list, R.id.titleTV).get(10));
        type(a, R.id.contentET, "丰田");
        click(a, R.id.searchTV);
        // Search replaces the list rather than adding to it: three matches, in the order asserted
        // below.
        waitFor(() -> list.getCount() == 3);
        assertEquals(Arrays.asList("丰田凯美瑞 2024款", "丰田RAV4荣放 2024款", "丰田卡罗拉 2024款"), texts(list, R.id.titleTV));
        assertEquals(Arrays.asList("17.18万", "17.58万", "11.98万"), texts(list, R.id.priceTV));
        // Clearing the search goes back to the category's first page of ten.
        click(a, R.id.deleteImg);
        waitFor(() -> list.getCount() == 10);
        tapRow(list, 1);

        Intent next = nextStarted(CarBuyInfoActivity.class);
        // Row 1 of the restored list is car 4, the model that was also the first search match.
        assertEquals("4", next.getStringExtra("carId"));
        final CarBuyInfoActivity info = launch(CarBuyInfoActivity.class, next);
        // res 1 on buyCarInfo means the detail answered, so the views read below are filled.
        waitFor(() -> info.buyCarInfo.getRes() == 1);
        assertEquals("丰田凯美瑞 2024款", text(info, R.id.nameTV));
        assertEquals("¥17.18万", text(info, R.id.priceTV));
        assertEquals(server.baseUrl() + "page/goods/4",
                shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
        ListView models = info.findViewById(R.id.carTList);
        assertEquals(Arrays.asList("2.0G 豪华版", "2.5HG 混动豪华版"), texts(models, R.id.titleTV));
        // With no model chosen the submit only toasts; the dialog opens only after a model row is
        // picked.
        click(info, R.id.submitBtn);
        toast("请选择车型");
        tapRow(models, 1);
        click(info, R.id.submitBtn);
        Dialog ask = dialog();
        // Each empty field is reported in turn, name, then phone, then city; the inquiry is sent
        // only once all three are filled.
        ask.findViewById(R.id.sureBtn).performClick();
        toast("请输入姓名");
        ((EditText) ask.findViewById(R.id.nameET)).setText("王五");
        ask.findViewById(R.id.sureBtn).performClick();
        toast("请输入手机号");
        ((EditText) ask.findViewById(R.id.phoneET)).setText("13700000000");
        ask.findViewById(R.id.sureBtn).performClick();
        toast("请输入购车城市");
        ((EditText) ask.findViewById(R.id.cityET)).setText("北京");
        ask.findViewById(R.id.sureBtn).performClick();

        Intent done = nextStarted(YySuccActivity.class);
        // The success screen receives whoId "5" and shows the purchase title and inquiry status.
        assertEquals("5", done.getStringExtra("whoId"));
        assertTrue(info.isFinishing());
        YySuccActivity s = launch(YySuccActivity.class, done);
        assertEquals("购车", text(s, R.id.titleTV));
        assertEquals("询价成功", text(s, R.id.statusTV));
        // The inquiry also leaves a message, which is the newest element of the account's message
        // list.
        assertEquals("购车询价已提交", call("messagelist", "token", token).getAsJsonArray("elements")
                .get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void failedRequestsAreShownAndEmptyTheirLists() throws Exception {
        // The first launch happens offline; after pointAtServer() the second launch loads its
        // categories normally.
        offline();
        launch(CarBuyActivity.class);
        failureShown();
        pointAtServer();

        CarBuyActivity a = launch(CarBuyActivity.class);
        waitFor(() -> popupList(R.id.typeTwoList) != null && popupList(R.id.typeTwoList).getCount() == 4);
        tapRow(popupList(R.id.typeTwoList), 1);
        final ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() > 0);
        offline();
        type(a, R.id.contentET, "丰田");
        click(a, R.id.searchTV);
        // The failed search empties the list at once, without a wait.
        assertEquals(0, list.getCount());
        failureShown();
        click(a, R.id.typeLin);
        tapRow(popupList(R.id.typeOneList), 1);
        // A failed category switch leaves the second-level popup with no rows.
        assertEquals(0, popupList(R.id.typeTwoList).getCount());
        failureShown();
    }

    @Test
    public void failedDetailOrInquiryIsShown() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CarBuyInfoActivity.class).putExtra("carId", "4");
        final CarBuyInfoActivity info = launch(CarBuyInfoActivity.class, open);
        waitFor(() -> info.buyCarInfo.getRes() == 1);
        tapRow(info.findViewById(R.id.carTList), 1);
        click(info, R.id.submitBtn);
        Dialog ask = dialog();
        ((EditText) ask.findViewById(R.id.nameET)).setText("王五");
        ((EditText) ask.findViewById(R.id.phoneET)).setText("13700000000");
        ((EditText) ask.findViewById(R.id.cityET)).setText("北京");
        offline();
        ask.findViewById(R.id.sureBtn).performClick();
        failureShown();
        // A failed inquiry keeps the detail screen open, so the inquiry can be sent again.
        assertFalse(info.isFinishing());

        // A second launch while still offline reports the failure, and its back button still
        // closes it.
        CarBuyInfoActivity unloaded = launch(CarBuyInfoActivity.class, open);
        failureShown();
        click(unloaded, R.id.returnRel);
        assertTrue(unloaded.isFinishing());
    }

    @Test
    public void loadMoreAfterAnEmptyAnswerAddsNothing() throws Exception {
        // The server from emptyAnswers() is stopped in finally, even when an assertion fails.
        HttpServer empty = NewsActivityTest.emptyAnswers();
        try {
            final CarBuyActivity a = launch(CarBuyActivity.class);
            type(a, R.id.contentET, "丰田");
            click(a, R.id.searchTV);
            waitFor(() -> field(a, "buyCarB") == null);
            ListView list = a.findViewById(R.id.listview);
            pull(a.findViewById(R.id.ptrframeL), list, false);
            // Twenty passes through waitFor with an always-true condition come before the count is
            // read, so a late load-more answer would show up in it.
            for (int i = 0; i < 20; i++) {
                waitFor(() -> true);
            }
            assertEquals(0, list.getCount());
        } finally {
            empty.stop(0);
        }
    }
}
