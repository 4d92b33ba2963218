/*
 * Splash screen: it starts the push SDK with the application context, then after one second opens
 * LoginActivity if the stored fristG value is "1", and GuidePageActivity otherwise, finishing
 * itself in both cases.
 */
package com.cynolia.chezhijie;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.tollclass.CommonActivity;

/**
 * 启动页
 */
public class StartActivity extends CommonActivity {
    Intent intent = null;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
    }


    @Override
    protected void assignView() {
        // The Handler is created on the UI thread, so the Runnable runs there after 1000 ms, which
        // keeps the splash layout on screen for that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any value other than "1", including none at all, leads to the guide; both
                // branches finish so that back does not return to the splash.
                if ("1".equals(SharePreferenceUtil.getFromSP(StartActivity.this, "fristG"))) {
                    intent = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(StartActivity.this, GuidePageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    public void onClick(View view) {

    }
}
