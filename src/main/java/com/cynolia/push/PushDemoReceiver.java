/*
 * Handles broadcasts whose extras carry an int action code. For pass-through messages (10001) the
 * payload bytes are decoded and appended, one per line, to the static payloadData buffer. For
 * client id broadcasts (10002) the id is saved to preferences. Code 10006 and any other code are
 * ignored.
 */
package com.cynolia.push;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cynolia.http.SharePreferenceUtil;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * 缓存收到的透传消息
     */
    public static StringBuilder payloadData = new StringBuilder();

    ProgressDialog progressDialog;
    Dialog dialog;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        this.context = context;
        // An action missing from the extras reads as 0 and falls to default.
        switch (bundle.getInt("action")) {
            // 透传消息
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                    // The buffer is static, so it is shared by all receiver instances and only
                    // grows here.
                    payloadData.append(data);
                    payloadData.append("\n");
                }
                break;
            // 获取到clientid
            case 10002:
                String cid = bundle.getString("clientid");
                // Stored under the key "cid"; a missing clientid extra is passed on as null.
                SharePreferenceUtil.saveToMP(context,"cid",cid);
                break;
            case 10006:
                break;
            default:
                break;
        }
    }
}
