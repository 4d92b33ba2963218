/*
 * Shows a server page in a WebView, choosing the page by the whoId intent extra. initView must run
 * before assignView, because the whoId it reads picks both the title and the id query parameter of
 * the loaded URL. Values 1 and 2 each get one fixed title, and any other value gets none. The
 * return bar finishes the activity.
 */
package com.cynolia.chezhijie;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.http.Constants;
import com.cynolia.tollclass.CommonActivity;

public class ContentWebActivity extends CommonActivity {
    private RelativeLayout returnRel;
    private TextView titleTV;
    private WebView conWeb;
    String whoId;

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_content_web;
    }

    @Override
    protected void initView() {
        whoId = getIntent().getStringExtra("whoId");
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.titleTV);
        conWeb = (WebView) findViewById(R.id.conWeb);
    }

    @Override
    protected void assignView() {
        if ("1".equals(whoId)) {
            titleTV.setText("关于我们");
        } else if ("2".equals(whoId)) {
            titleTV.setText("注册协议");
        }
        conWeb.setWebViewClient(new CustomWebViewClient());
        conWeb.getSettings().setJavaScriptEnabled(true);
        // For example, whoId 2 loads SERVERURL + URLCon + "?id=2".
        String weburl = Constants.SERVERURL + Constants.URLCon + "?id=" + whoId;
        conWeb.loadUrl(weburl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.returnRel:
                finish();
                break;
        }
    }

    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

    }
}
