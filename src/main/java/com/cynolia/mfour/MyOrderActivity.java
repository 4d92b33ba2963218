/*
 * Shows the signed-in user's orders as a paged list split over three radio tabs, with
 * pull-to-refresh and load-more. A tab change, a refresh or the first assignView call sets page to
 * 1 and calls gainOrderList. gainOrderList sends the stored token, tab type and page to the
 * order-list endpoint. Its callback parses the reply into orderBean and posts a code to handler,
 * which closes the progress dialog and either appends the page to orderLs, the list the adapter
 * shows, or toasts userMsg. Tapping a row opens OrderInfoActivity, and the adapter's shop callback
 * opens a dialog that dials the shop's number.
 */
package com.cynolia.mfour;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynolia.adapter.OrderAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.OrderBean;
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
 * 我的订单
 *
 */
public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Static, so OrderAdapter can read it; initView sets it back to the first tab, which the
     * layout checks. It holds 1, 2 or 3, is sent as "type" and is passed on as "whoId" to the
     * detail screen.
     */
    public static int btnType = 1;  // 当前选中的订单类型（1、2、3）
    private RadioGroup rg_tab;
    private RadioButton btn1, btn2, btn3;
    private PtrClassicFrameLayout ptrframeL;//刷新框架
    private ListView listview;// 列表


    /**
     * 1-based page to fetch next; load-more raises it and onFail lowers it again, so it always
     * names the last page asked for.
     */
    private int page = 1;// 页数
    private int pageSize = 10;// 每页条数

    /**
     * The adapter was built on this exact instance, so it is only cleared and appended to, never
     * reassigned; a new list here would leave the adapter showing the old one.
     */
    private List<OrderBean.OrderL> orderLs = new ArrayList<>();
    /**
     * Holds just the latest page from a successful reply; onResponse replaces it and handler
     * appends it to orderLs.
     */
    private List<OrderBean.OrderL> orderLsOne = new ArrayList<>();
    Intent intent = null;
    /**
     * Last parsed list reply; its total page count is what stops load-more once the last page has
     * been fetched.
     */
    OrderBean orderBean = new OrderBean();
    OrderAdapter orderAdapter;

    ProgressDialog progressDialog;// 请求、提交 加载等待动画
    String userMsg;// 返回的信息

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.cen01;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        btnType = 1;
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);

        // Every branch resets page to 1 so gainOrderList wipes the previous tab's rows before
        // asking for the new type.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == btn1.getId()) {
                    btnType = 1;
                    page = 1;
                    gainOrderList();
                } else if (checkedId == btn2.getId()) {
                    btnType = 2;
                    page = 1;
                    gainOrderList();
                } else if (checkedId == btn3.getId()) {
                    btnType = 3;
                    page = 1;
                    gainOrderList();
                }
            }
        });

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // The adapter shares orderLs by reference, so notifyDataSetChanged after changing orderLs
        // is enough to redraw.
        orderAdapter = new OrderAdapter(MyOrderActivity.this, orderLs);
        orderAdapter.setOnAddClickListener(onShangJiaClick);
        listview.setAdapter(orderAdapter);

        // 下拉刷新
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                //下拉刷新 获取最新数据，onRefreshBegin()执行方法
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainOrderList();
                        ptrframeL.refreshComplete();//告诉控件刷新完毕了
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                //滑动到底时，loadMore()执行方法
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with a total of 3 pages and page at 3, no request is sent and
                        // only the footer is closed; at page 2 it moves to 3 and fetches.
                        if (page < orderBean.getTotalpage()) {
                            page++;
                            gainOrderList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // 滑到底部时候的条件判断
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 下拉刷新的条件判断
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });

    }

    @Override
    protected void assignView() {
        // Needs orderAdapter from initView to exist, since a page-1 request calls
        // notifyDataSetChanged on it.
        gainOrderList();
    }


    // listView的item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes orderLs, which is the same list the adapter draws, so the row and the
        // order match.
        intent = new Intent(MyOrderActivity.this, OrderInfoActivity.class);
        // Sent as a string because the detail screen compares it with "1" and "2" to choose its
        // extra row.
        intent.putExtra("whoId", btnType + "");
        intent.putExtra("orderId", orderLs.get(position).getSerialnumber());// orderId 订单id
        startActivity(intent);
    }


    //订单中，商家电话
    OrderAdapter.OnShangJiaClick onShangJiaClick = new OrderAdapter.OnShangJiaClick() {
        @Override
        public void onItemClick(int position) {
            phoneDialog(orderLs.get(position).getMobile());
        }
    };

    /**
     * Shows the number in a dialog; confirming opens the dialer with a tel: URI, which fills in
     * the number without placing the call, then closes the dialog.
     */
    public void phoneDialog(final String phone) {
        final Dialog dialog = new Dialog(MyOrderActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.setCanceledOnTouchOutside(true);
        TextView phoneTV = (TextView) dialog.findViewById(R.id.phoneTV);
        phoneTV.setText(phone);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureTV = (TextView) dialog.findViewById(R.id.sureTV);
        sureTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 获取订单列表接口
    public void gainOrderList() {
        // A new dialog is made per request; handler dismisses whichever one this field holds when
        // any reply code arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(MyOrderActivity.this, "");

        // A fresh first page empties both lists and redraws at once, so old rows disappear while
        // the new ones load.
        if (page == 1) {
            orderLsOne.clear();
            orderLs.clear();
            orderAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(MyOrderActivity.this, "token"));
        map.put("type", btnType + "");
        map.put("status", "");
        // Page number and size; for example page 2 with size 10 asks for the second block of ten
        // orders.
        map.put("pn", page + "");
        map.put("ps", pageSize + "");

        // Results reach the UI only through handler, which was created on the activity's thread,
        // so list and toast changes happen there.
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.OrderList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A parse error goes to code 100, which handler treats as default: the dialog
                    // closes and the list is left as it was.
                    orderBean = Constants.gson.fromJson(result, OrderBean.class);
                    if (orderBean.getRes() == 1) {
                        orderLsOne = orderBean.getElements();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = orderBean.getMsg();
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

    // 设置数据
    Handler handler = new Handler() {
        // The dialog is dismissed before the switch, so it closes for every code, including 100.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:// 返回信息成功
                    // Appending keeps earlier pages in place; on page 1 the list was already
                    // cleared, so this fills it from empty.
                    orderLs.addAll(orderLsOne);
                    orderAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(MyOrderActivity.this, userMsg);
                    break;
                default:
                    break;
            }
        }
    };
}
