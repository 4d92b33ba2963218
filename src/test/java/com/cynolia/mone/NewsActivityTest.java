/*
 * Checks the paged news and message lists against the backend: ten rows per page, a pull up for
 * the next page, a pull down to refresh back to page one. Some loads go through failsOnceThen. A
 * refresh that fails must empty the list and report the failure, and a server that answers with
 * empty bodies must leave both lists empty. Tapping a news row opens that item's web page by its
 * URL.
 */
package com.cynolia.mone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cynolia.ScreenTest;
import com.cynolia.chezhijie.R;
import com.cynolia.chezhijie.WebNewsActivity;
import com.cynolia.http.Constants;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class NewsActivityTest extends ScreenTest {

    /** Pulls up at the list's end for the next page. */
    private static void loadMore(Activity screen) throws Exception {
        // false makes the pull go upward, at the list's end.
        pull(screen.findViewById(R.id.ptrframeL), screen.findViewById(R.id.listview), false);
    }

    /** Pulls down at the list's top to refresh. */
    private static void refresh(Activity screen) throws Exception {
        pull(screen.findViewById(R.id.ptrframeL), screen.findViewById(R.id.listview), true);
    }

    /** Points the app at a server that answers each request with an empty body; stop it after the test. */
    static HttpServer emptyAnswers() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends status 200 with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Every later request from the app goes to this server until another URL is set.
        Constants.SERVERURL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        return empty;
    }

    private static String title(ListView list, int position) {
        // Builds a fresh view for the position from the adapter, so a title can be read even for a
        // row that is not laid out.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.titleTV);
    }

    @Test
    public void newsPagesRefreshesAndOpensAnItem() throws Exception {
        logIn();
        NewsActivity news = launch(NewsActivity.class);
        ListView list = news.findViewById(R.id.listview);
        // News holds twelve items over two pages, ten on the first and two on the second.
        waitFor(() -> list.getCount() == 10);
        failsOnceThen(() -> loadMore(news));
        waitFor(() -> list.getCount() == 12);
        refresh(news);
        // A refresh returns to page one, so the count drops back to ten.
        waitFor(() -> list.getCount() == 10);

        // Position 3 is the fourth item, whose page URL ends in 4.
        list.performItemClick(null, 3, 3);
        Intent page = nextStarted(WebNewsActivity.class);
        assertEquals(server.baseUrl() + "page/news/4", page.getStringExtra("url"));
    }

    @Test
    public void pagingPastTheLastPageAddsNothing() throws Exception {
        String token = logIn();
        // Page 3 lies past the server's two pages and comes back with no elements.
        JsonObject past = call("newslist", "token", token, "pn", "3", "ps", "10");
        assertEquals(2, past.get("totalpage").getAsInt());
        assertEquals(0, past.getAsJsonArray("elements").size());

        NewsActivity news = launch(NewsActivity.class);
        ListView list = news.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 10);
        loadMore(news);
        waitFor(() -> list.getCount() == 12);
        loadMore(news);
        // Repeats an always-true wait twenty times so that any late answer can land before the
        // count is checked.
        for (int i = 0; i < 20; i++) {
            waitFor(() -> true);
        }
        assertEquals(12, list.getCount());
    }

    @Test
    public void messagesShowTheMembersOwnPagedAndRefreshed() throws Exception {
        String token = logIn();
        // Eleven demands add eleven messages, and with the registration message they make twelve,
        // or two pages.
        for (int i = 0; i < 11; i++) {
            call("pubdemand", "token", token, "contactname", "张三", "contactmobile", "13900001111", "description", "需求" + i);
        }
        MyMessActivity mess = launch(MyMessActivity.class);
        ListView list = mess.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 10);
        assertEquals("需求已提交", title(list, 0));
        failsOnceThen(() -> loadMore(mess));
        waitFor(() -> list.getCount() == 12);
        assertEquals("注册成功", title(list, 11));

        // Another number registers and this member posts one more demand; the list then holds
        // thirteen, ten after the refresh and three more on the next page.
        register("13700000001", "abc123");
        call("pubdemand", "token", token, "contactname", "张三", "contactmobile", "13900001111", "description", "再一条");
        refresh(mess);
        waitFor(() -> list.getCount() == 10);
        loadMore(mess);
        waitFor(() -> list.getCount() == 13);
    }

    @Test
    public void failedRefreshesAreShownAndEmptyTheLists() throws Exception {
        logIn();
        for (Class<? extends Activity> cls : Arrays.asList(NewsActivity.class, MyMessActivity.class)) {
            // Each pass points at the server again, because the previous pass left the app
            // offline.
            pointAtServer();
            Activity screen = launch(cls);
            ListView list = screen.findViewById(R.id.listview);
            waitFor(() -> list.getCount() > 0);
            offline();
            refresh(screen);
            failureShown();
            assertEquals(0, list.getCount());
        }
    }

    @Test
    public void loadMoreAfterAnEmptyAnswerAddsNothing() throws Exception {
        logIn();
        HttpServer empty = emptyAnswers();
        try {
            for (Class<? extends Activity> cls : Arrays.asList(NewsActivity.class, MyMessActivity.class)) {
                Activity a = launch(cls);
                String bean = cls == NewsActivity.class ? "newsBean" : "messBean";
                // The empty body leaves the screen's bean field null, which the test reads through
                // field before pulling for more.
                waitFor(() -> field(a, bean) == null);
                loadMore(a);
                for (int i = 0; i < 20; i++) {
                    waitFor(() -> true);
                }
                assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getCount());
            }
        } finally {
            // stop(0) shuts the server at once, and the finally block runs it even if an assertion
            // fails.
            empty.stop(0);
        }
    }
}
