/*
 * Checks the demand form on tab three. Each empty field is refused with its own toast. A full form
 * is sent, cleared and followed by the success screen, and a failed send keeps what was typed.
 */
package com.cynolia.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.cynolia.ScreenTest;
import com.cynolia.chezhijie.MainActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.mone.YySuccActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentThreeTest extends ScreenTest {

    @Test
    public void aDemandIsSentTheFormClearedAndTheSuccessScreenShown() throws Exception {
        String token = logIn();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn3);
        waitFor(() -> main.findViewById(R.id.contentET) != null);
        String[] missing = {"请输入内容", "请输入联系人", "请输入手机号"};
        int[] fields = {R.id.contentET, R.id.peopleET, R.id.phoneET};
        String[] values = {"想换一辆七座SUV", "王五", "13922223333"};
        // Each round submits with only the first i fields filled, so the toast must name field i;
        // this fixes the check order as content, contact, then phone.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            click(main, R.id.submitTV);
            toast(missing[i]);
            type(main, fields[i], values[i]);
        }
        click(main, R.id.submitTV);
        Intent succ = nextStarted(YySuccActivity.class);
        assertEquals("7", succ.getStringExtra("whoId"));
        for (int id : fields) {
            assertEquals("", text(main, id));
        }
        // The newest entry of the member's message list must be the one the submit created.
        JsonObject mess = call("messagelist", "token", token).getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals("需求已提交", mess.get("title").getAsString());

        YySuccActivity done = launch(YySuccActivity.class, succ);
        assertEquals("需求", text(done, R.id.titleTV));
        assertEquals("提交成功", text(done, R.id.statusTV));
        click(done, R.id.sureBtn);
        assertTrue(done.isFinishing());
    }

    @Test
    public void failedBannerAndSubmitAreToldAndTheFormIsKept() throws Exception {
        logIn();
        MainActivity main = launch(MainActivity.class);
        // The home list is awaited so that only the tab's own banner request and the submit meet
        // the cut network.
        waitFor(() -> ((ListView) main.findViewById(R.id.newsList)).getAdapter() != null);
        offline();
        click(main, R.id.btn3);
        failureShown();
        type(main, R.id.contentET, "想换一辆七座SUV");
        type(main, R.id.peopleET, "王五");
        type(main, R.id.phoneET, "13922223333");
        click(main, R.id.submitTV);
        failureShown();
        // A failed submit must leave the text in place so it can be sent again.
        assertEquals("想换一辆七座SUV", text(main, R.id.contentET));
    }
}
