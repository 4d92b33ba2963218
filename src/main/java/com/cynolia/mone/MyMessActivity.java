/*
 * Shows the user's messages in a pull-to-refresh ListView, loading them from the server one page
 * at a time. gainMessList sends the token, page number and page size. Its callback parses a
 * MessBean and passes a code to the handler, which either appends the page to messLs and refreshes
 * the adapter or shows the server or error text. Pulling down resets page to 1 and reloads.
 * Pulling up moves to the next page only while page is below the bean's total page count. The page
 * counter, both lists and messBean are shared by the pull handlers, the request callback and the
 * handler.
 */
package com.cynolia.mone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynolia.adapter.MyMessAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.MessBean;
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
 * 我的消息
 */
public class MyMessActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Wraps the list; the handler installed in initView decides when refresh and load-more may
     * start and what they do.
     */
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    MyMessAdapter myMessAdapter;
    ProgressDialog progressDialog;

    /**
     * messLs is what the adapter displays and is only changed in place (clear, addAll); messLsOne
     * holds the newest fetched page until the handler appends it.
     */
    List<MessBean.MessL> messLs = new ArrayList<>();
    List<MessBean.MessL> messLsOne = new ArrayList<>();

    /**
     * Carries the server message or failure text from the request callback to the handler, which
     * shows it as a toast.
     */
    String userMsg;//服务器返回数据

    /**
     * One-based page number: set to 1 on refresh, raised by one on load-more, lowered by one in
     * onFail.
     */
    private int page = 1;
    private int pageSize = 10;

    Intent intent = null;
    /**
     * Starts as an empty bean so the load-more check has an object before the first reply; after
     * each reply it holds that reply's total page count.
     */
    MessBean messBean = new MessBean();

    /**
     * Built in a field initializer, so it runs on the activity's main thread whatever thread the
     * HTTP callback uses. Every message first closes the progress dialog. Code 100 (parse
     * exception) does nothing more, 1001 shows the page and 1002 toasts userMsg.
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
                    messLs.addAll(messLsOne);
                    myMessAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(MyMessActivity.this, userMsg);
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.mymess;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_mess;
    }

    @Override
    protected void initView() {
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        myMessAdapter = new MyMessAdapter(MyMessActivity.this, messLs);
        listview.setAdapter(myMessAdapter);

        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs one second later on the UI thread. refreshComplete is called right after
                // the request is sent, so the header closes before data arrives and the progress
                // dialog covers the wait.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainMessList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: totalpage 3 and page 2 gives page 3 and a request with pn=3. At
                        // page 3 the test fails, so no request is sent and only the footer closes.
                        if (messBean != null && page < messBean.getTotalpage()) {
                            page++;
                            gainMessList();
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
                // Passes listview rather than the given content view, so the default scroll-edge
                // checks are made on the list itself.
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
        // First load; page is still 1 here, so the lists are reset and page one is requested.
        gainMessList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void gainMessList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(MyMessActivity.this, "");

        // A first-page load empties both lists and redraws at once, so old rows are gone before
        // the fresh page is appended.
        if (page == 1) {
            messLsOne.clear();
            messLs.clear();
            myMessAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(MyMessActivity.this, "token"));
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);

        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.MessList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    messBean = Constants.gson.fromJson(result, MessBean.class);
                    if (messBean.getRes() == 1) {
                        // Replaces rather than copies into messLsOne; the handler then appends
                        // this page to the displayed list.
                        messLsOne = messBean.getElements();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = messBean.getMsg();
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
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
