/*
 * Shows a news list in a pull-to-refresh ListView, loaded from the server one page at a time, and
 * opens a tapped item's URL in WebNewsActivity. gainNewsList sends the token, page number and page
 * size. Its callback parses a NewsBean and passes a code to the handler, which appends the page to
 * newsLs and refreshes the adapter or shows a toast. Pulling down reloads from page 1. Pulling up
 * requests the next page while page is below the last reply's total page count. The page counter,
 * the two lists and newsBean are shared by the pull handlers, the request callback and the
 * handler.
 */
package com.cynolia.mone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynolia.adapter.NewsAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.chezhijie.WebNewsActivity;
import com.cynolia.entity.NewsBean;
import com.cynolia.entity.NewsInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻
 */
public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The pull-to-refresh container around the list; its handler, set in initView, starts reloads
     * and next-page loads.
     */
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    NewsAdapter newsAdapter;
    ProgressDialog progressDialog;

    String userMsg;//服务器返回数据
    String whoId;

    private int page = 1;
    private int pageSize = 10;

    /**
     * newsLs holds every row shown and is only changed in place; newsLsOne holds the most recent
     * page until the handler appends it.
     */
    private List<NewsInfo> newsLs = new ArrayList<>();
    private List<NewsInfo> newsLsOne = new ArrayList<>();

    Intent intent = null;
    /**
     * Empty at start so the load-more test can read getTotalpage before any reply; each parsed
     * reply replaces it.
     */
    NewsBean newsBean = new NewsBean();

    /**
     * Created during activity construction, so messages are handled on the main thread. The dialog
     * is dismissed for every code; 100 follows a parse exception and changes nothing else, 1001
     * appends the fetched page, 1002 toasts userMsg.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 100:
                    break;
                case 1001:
                    newsLs.addAll(newsLsOne);
                    newsAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(NewsActivity.this, userMsg);
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.xinwen;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView() {
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        newsAdapter = new NewsAdapter(NewsActivity.this, newsLs);
        listview.setAdapter(newsAdapter);

        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Delayed one second on the UI thread. The pull header is released as soon as the
                // request starts, not when it ends; the progress dialog shows meanwhile.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainNewsList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example with pageSize 10 and totalpage 2: the first pull-up moves page
                        // from 1 to 2 and fetches pn=2. Later pulls find 2 < 2 false and only
                        // close the footer.
                        if (newsBean != null && page < newsBean.getTotalpage()) {
                            page++;
                            gainNewsList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            /**
             * 根据业务需求，来决定LoadMore和refresh的时机
             * @param frame
             * @param content
             * @param footer
             * @return
             */
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the listview instead of the content view the frame supplies, so load-more
                // is allowed only when the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    @Override
    protected void assignView() {
        // Initial fetch of page 1, which also clears both lists.
        gainNewsList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes newsLs, the same list the adapter renders, so the tapped row's URL is
        // sent under the "url" extra.
        intent = new Intent(NewsActivity.this, WebNewsActivity.class);
        intent.putExtra("url", newsLs.get(position).getUrl());
        startActivity(intent);
    }

    public void gainNewsList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(NewsActivity.this, "");

        // Clearing on page 1 makes a refresh replace the list rather than add to it; the adapter
        // is notified so the empty state shows until the reply.
        if (page == 1) {
            newsLsOne.clear();
            newsLs.clear();
            newsAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(NewsActivity.this, "token"));
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);

        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.NewsList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    newsBean = Constants.gson.fromJson(result, NewsBean.class);
                    if (newsBean.getRes() == 1) {
                        // Holds the new page for the handler, which adds it after the rows already
                        // shown.
                        newsLsOne = newsBean.getElements();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = newsBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                // 加载更多失败时退回原页,下次重新加载这一页
                if (page > 1) {
                    page--;
                }
                // The failure text is toasted through the handler on the main thread.
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
