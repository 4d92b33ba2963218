/*
 * Follows the profile tab's about entry from the main screen to the web page screen. It checks the
 * extra that picks the page, the title, the URL the WebView loads, and that the server answers
 * that URL with the page.
 */
package com.cynolia.chezhijie;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentWebActivityTest extends AccountTest {

    @Test
    public void aboutUsFromTheProfileTab() throws Exception {
        MainActivity main = launch(MainActivity.class);
        logIn("13300000001", "abc123");
        ((RadioButton) main.findViewById(R.id.btn4)).setChecked(true);
        // Waits for the profile tab's row to exist before it clicks the row.
        waitFor(() -> main.findViewById(R.id.fourRel) != null);
        click(main, R.id.fourRel);
        Intent about = nextStarted(ContentWebActivity.class);
        assertEquals("1", about.getStringExtra("whoId"));
        ContentWebActivity web = launch(ContentWebActivity.class, about);
        assertEquals("关于我们", text(web, R.id.titleTV));
        String url = shadowOf((WebView) web.findViewById(R.id.conWeb)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "api/public/about?id=1", url);
        // Fetches the page body straight from the URL; the \A delimiter makes next() return the
        // whole stream as one token.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("<h3>关于我们</h3>"));
    }
}
