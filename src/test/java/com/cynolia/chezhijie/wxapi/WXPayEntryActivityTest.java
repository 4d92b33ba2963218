/*
 * Checks how the pay result screen handles the WeChat reply. The order number and WhoId come from
 * the shared Constants fields, so both are set before the screen is launched. A cancel only toasts
 * failure and starts nothing. A success toasts, closes and opens the success screen, which then
 * loads the order's details from the server.
 */
package com.cynolia.chezhijie.wxapi;

import android.content.Intent;

import com.cynolia.chezhijie.R;
import com.cynolia.http.Constants;
import com.cynolia.mone.PaySuccActivity;
import com.cynolia.mone.ServiceTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXPayEntryActivityTest extends ServiceTest {

    @Test
    public void successOpensThePaySuccessScreenOfTheOrderAndFailureOnlyTellsIt() throws Exception {
        // An inspection booked on my behalf, as InspectActivity leaves it for the WeChat reply.
        Constants.OrderNum = call("submitnjorder", "token", token, "shopid", "3", "type", "2", "carid", car.getId(),
                "startdate", "2030-01-02  09:30").get("serialnumber").getAsString();
        // WhoId is handed on unchanged as the whoId extra of the success screen.
        Constants.WhoId = "1";

        WXPayEntryActivity failed = launch(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        toast("支付失败");
        assertTrue(failed.isFinishing());
        // A failed payment must not start any other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        WXPayEntryActivity paid = launch(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_OK));
        toast("支付成功");
        assertTrue(paid.isFinishing());
        Intent next = nextStarted(PaySuccActivity.class);
        assertEquals("1", next.getStringExtra("whoId"));
        final PaySuccActivity s = launch(PaySuccActivity.class, next);
        // The detail fields fill in only after the order is fetched, so the checks wait for the
        // name to appear.
        waitFor(() -> !text(s, R.id.nameTV).isEmpty());
        assertEquals("年检", text(s, R.id.titleTV));
        assertEquals("支付成功", text(s, R.id.orderStuTV));
        assertEquals("南苑综合检测中心", text(s, R.id.nameTV));
        assertEquals("280.00", text(s, R.id.priceTV));
        assertEquals("京A12345", text(s, R.id.carNumTV));
        assertEquals("订单号：" + Constants.OrderNum, text(s, R.id.orderNumTV));
    }
}
