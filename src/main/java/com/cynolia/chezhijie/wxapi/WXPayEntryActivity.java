/*
 * Receives WeChat Pay results. onCreate and onNewIntent hand each incoming intent to a WeChat API
 * object created with Constants.APP_ID, and that object calls back onResp. A pay response with
 * error code 0 shows a success toast and opens PaySuccActivity, passing on whoId "1" or "2" from
 * the shared Constants.WhoId. Any other code shows a failure toast. A pay response finishes the
 * activity in both cases.
 */
package com.cynolia.chezhijie.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynolia.http.Constants;
import com.cynolia.http.ToastUtil;
import com.cynolia.mone.PaySuccActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    Intent intent=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
        	if (resp.errCode == 0) {
				ToastUtil.toast(this,"支付成功");
				intent=new Intent(this,PaySuccActivity.class);
				// Any WhoId other than "1" or "2" sends no whoId extra.
				if("1".equals(Constants.WhoId)){
					intent.putExtra("whoId","1");
				}else if("2".equals(Constants.WhoId)){
					intent.putExtra("whoId","2");
				}
				startActivity(intent);
				finish();
			}else {
				ToastUtil.toast(this,"支付失败");
			}
            finish();
        }
    }
}
