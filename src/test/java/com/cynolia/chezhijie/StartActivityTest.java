/*
 * Checks launch routing: a first start shows the guide, whose start image opens login.
 */
package com.cynolia.chezhijie;

import com.cynolia.ScreenTest;

import org.junit.Test;

public class StartActivityTest extends ScreenTest {

    @Test
    public void firstRunOpensTheGuideWhoseButtonOpensLogin() throws Exception {
        launch(StartActivity.class);
        nextStarted(GuidePageActivity.class);
        GuidePageActivity guide = launch(GuidePageActivity.class);
        click(guide, R.id.startImg);
        nextStarted(LoginActivity.class);
        // Once the guide has been passed, a second start skips it and goes straight to login.
        launch(StartActivity.class);
        nextStarted(LoginActivity.class);
    }
}
