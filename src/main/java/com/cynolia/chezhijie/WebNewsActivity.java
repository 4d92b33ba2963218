/*
 * Shows one web page inside the app. initView reads the "url" extra and finds the WebView, and
 * assignView then configures that view and loads the address, so assignView depends on initView
 * having run first.
 */
package com.cynolia.chezhijie;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynolia.tollclass.BaseActivity;

/**
 * 新闻详情：用WebView打开传入的url
 */
public class WebNewsActivity extends BaseActivity {
    private WebView newsWeb;
    String url;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_web_news;
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        newsWeb = (WebView) findViewById(R.id.newsWeb);
    }

    @Override
    protected void assignView() {
        // 页面内的链接也在本页打开
        newsWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true after loading the address here tells WebView the navigation is
                // handled, so followed links stay in this view instead of going to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        newsWeb.getSettings().setJavaScriptEnabled(true);
        newsWeb.loadUrl(url);
    }

    @Override
    protected int getActivityTitle() {
        return R.string.xinwen;
    }

    @Override
    public void onClick(View view) {

    }
}
