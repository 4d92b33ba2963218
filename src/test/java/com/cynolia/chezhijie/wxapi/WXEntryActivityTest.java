/*
 * Drives the WeChat entry screen with two requests that the SDK packs into bundles. A shown
 * message must be toasted and must close the screen. A request for a message must start the app's
 * launcher screen.
 */
package com.cynolia.chezhijie.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.cynolia.chezhijie.StartActivity;
import com.cynolia.mone.ServiceTest;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends ServiceTest {

    @Test
    public void showingAMessageToastsItsInfoAndAskingForOneOpensTheApp() throws Exception {
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        // The extension object's info text is what the screen is expected to toast.
        show.message = new WXMediaMessage(new WXAppExtendObject("预约已确认", (String) null));
        Bundle message = new Bundle();
        show.toBundle(message);
        WXEntryActivity a = launch(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, message));
        toast("预约已确认");
        assertTrue(a.isFinishing());

        message = new Bundle();
        // An empty get-message request carries no payload; its type alone must trigger the launch.
        new GetMessageFromWX.Req().toBundle(message);
        launch(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, message));
        Intent start = nextStarted(StartActivity.class);
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
