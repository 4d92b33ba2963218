/*
 * Lists the user's prizes in pages and lets the user claim one. Each tab sets a status filter and
 * reloads from page one; pulling down also reloads page one, and pulling up fetches the next page
 * while pages remain. gainPrizeList and submitTake send requests whose callbacks store results in
 * fields and post a message code to handler. handler dismisses the progress dialog and then
 * appends rows, shows a toast or reloads. page, btnType, prizeLsOne and userMsg are shared by the
 * request methods, their callbacks and handler.
 */
package com.cynolia.mtwo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynolia.adapter.GiftRecAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.GiftRecB;
import com.cynolia.entity.ResultInfo;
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

public class GiftRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RadioGroup rg_tab;
    private RadioButton btn1,btn2,btn3;
    private ListView listview;
    private PtrClassicFrameLayout ptrframeL;
    GiftRecAdapter giftRecAdapter;

    /**
     * 1-based page number sent as pn. It is reset to 1 on a tab change, a refresh and a claim, and
     * only load-more raises it.
     */
    private int page=1;
    private int pageSize=10;

    ProgressDialog progressDialog;

    /**
     * Backing list of the adapter. It is only cleared in place or appended to, so the adapter
     * keeps seeing the same list object.
     */
    private List<GiftRecB.PrizeL> prizeLs = new ArrayList<GiftRecB.PrizeL>();
    /**
     * Holds the last page received; the list callback replaces it and handler case 1001 copies it
     * into prizeLs.
     */
    private List<GiftRecB.PrizeL> prizeLsOne =new ArrayList<GiftRecB.PrizeL>();

    Intent intent=null;
    String userMsg;
    String whoId;
    /**
     * Starts as an empty object so the load-more check can call getTotalpage before any response
     * has arrived.
     */
    GiftRecB giftRecB = new GiftRecB();
    ResultInfo resultInfo = new ResultInfo();
    String btnType = "0";

    @Override
    protected int getActivityTitle() {
        return R.string.gift_record;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_gift_record;
    }

    @Override
    protected void initView() {
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each branch resets page to 1 so that gainPrizeList clears the old rows before
                // loading the new status.
                if(checkedId ==btn1.getId()){
                    btnType = "0";
                    page = 1;
                    gainPrizeList();
                }else if(checkedId ==btn2.getId()){
                    btnType = "2";
                    page = 1;
                    gainPrizeList();
                }else if(checkedId ==btn3.getId()){
                    btnType = "3";
                    page = 1;
                    gainPrizeList();
                }
            }
        });
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        giftRecAdapter = new GiftRecAdapter(this, prizeLs);
        giftRecAdapter.setOnAddClickListener(onSHClick);
        listview.setAdapter(giftRecAdapter);
        // Keeps horizontal swipes from starting a pull gesture.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // Both handlers wait 1000 ms before acting. refreshComplete runs right after the
                // request is issued, so the pull indicator closes before the response arrives.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with totalpage 3 and page 3, nothing is fetched and the gesture
                        // just ends; with page 2, page becomes 3 and that page is appended.
                        if (page < giftRecB.getTotalpage()) {
                            page++;
                            gainPrizeList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page =1;
                        gainPrizeList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes listview rather than content, so the library checks the list's own scroll
                // position.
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

        gainPrizeList();
    }

    //获取奖品列表
    public void gainPrizeList(){
        // A new dialog replaces the field on every call; handler dismisses only the one the field
        // refers to when a message arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // On page 1 both lists are emptied and the adapter is told at once, so stale rows vanish
        // before the response; later pages keep the existing rows and append.
        if(page == 1){
            prizeLsOne.clear();
            prizeLs.clear();
            giftRecAdapter.notifyDataSetChanged();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        param.put("status",btnType);
        // pn and ps go out as decimal strings: the current page and a page size of 10.
        param.put("pn",""+page);
        param.put("ps",""+pageSize);
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.PrizeList, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A parse failure lands in the catch and sends 100, which handler matches to
                    // no case, so only the dialog is dismissed.
                    giftRecB = Constants.gson.fromJson(result,GiftRecB.class);
                    if (giftRecB.getRes() == 1) {
                        prizeLsOne = giftRecB.getElements();
                        // Results go through handler, so list and adapter changes happen on the
                        // thread that created the activity.
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = giftRecB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception ex) {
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

    //领取我的奖品
    public void submitTake(String id){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        // The prize row's id is sent as orderid.
        param.put("orderid",id);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.PrizeTake, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result,ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // On success, case 1003 fetches the list again from page 1.
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(100);
                }
            }
            @Override
            public void onFail(String error) {
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    GiftRecAdapter.OnSHClick onSHClick =new GiftRecAdapter.OnSHClick() {
        @Override
        public void onItemClick(int position) {
            // position indexes prizeLs, the same list the adapter shows, so it matches the clicked
            // row.
            submitTake(prizeLs.get(position).getId());
        }
    };

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message dismisses the dialog first, whatever its code.
            if(progressDialog != null){
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // Appends rather than replaces. A page 1 request has already cleared prizeLs,
                    // so this gives either a fresh list or the list plus the next page.
                    prizeLs.addAll(prizeLsOne);
                    giftRecAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(GiftRecordActivity.this, userMsg);
                    break;
                case 1003:
                    // A reload after a claim restarts at page 1 and drops the rows of any later
                    // pages.
                    page=1;
                    gainPrizeList();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

    }
}
