/*
 * Lists repair shops in a pull-to-refresh, load-more list, filters them by a typed keyword, and
 * books a repair time at a chosen shop through a bottom dialog. gainShopList requests one page of
 * shops with type 3, the current page and any confirmed keyword, and its callback posts a message
 * code to handler. Handler appends that page to shopLs and refreshes the adapter. Tapping a row
 * opens RepairInfoActivity for that shop. The adapter's booking callback opens payDialog, which
 * records shopId and routes pTimeTV and sureBtn clicks back into onClick. Confirming with a picked
 * time calls submitOrderWX; on success it stores the serial number in Constants.OrderNum and opens
 * PaySuccActivity.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.adapter.RepairAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.ShopBean;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

//维修
public class RepairActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private EditText contentET;
    private ImageView deleteImg;
    private TextView searchTV;
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;

    /**
     * page is 1-based and is sent as pn; load more only advances it while it is below the total
     * page count of the last parsed reply.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * shopLs is the same list object the adapter was built with, so it is only ever cleared or
     * appended in place and then followed by notifyDataSetChanged; shopLsOne holds just the latest
     * page until the handler appends it.
     */
    private List<ShopBean.ShopL> shopLs = new ArrayList<>();
    private List<ShopBean.ShopL> shopLsOne = new ArrayList<>();
    Intent intent = null;
    /**
     * Starts as an empty bean so load more has something to read before the first reply arrives;
     * each parsed list response replaces it.
     */
    ShopBean shopBean = new ShopBean();
    ResultInfo resultInfo = new ResultInfo();
    String whoId;
    /**
     * Set by payDialog to the shop being booked and sent as shopid by submitOrderWX, so a submit
     * always targets the last dialog opened.
     */
    String shopId = "";
    RepairAdapter repairAdapter;
    /**
     * The keyword last confirmed with the search button, not the live text in contentET; while it
     * is empty no keyword parameter is sent.
     */
    String keyCon = "";
    /**
     * The picker writes into pTimeTV, which only exists once payDialog has built a dialog; these
     * dialog views and the dialog itself are replaced on every booking.
     */
    private TimeSelector timeSelector;
    private TextView pNameTV;
    private TextView pTimeTV;
    private TextView pAddrTV;
    private TextView pPriceTV;
    private Button sureBtn;
    private Dialog dialog;
    String userMsg;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_repair;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.weixiu;
    }

    @Override
    protected void initView() {
        // Registers this screen in the shared Constants.activity list; onDestroy removes it again.
        Constants.activity.add(this);
        contentET = (EditText) findViewById(R.id.contentET);
        contentET.addTextChangedListener(new EditChangedListener());
        deleteImg = (ImageView) findViewById(R.id.deleteImg);
        deleteImg.setOnClickListener(this);
        searchTV = (TextView) findViewById(R.id.searchTV);
        searchTV.setOnClickListener(this);
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        repairAdapter = new RepairAdapter(this, shopLs);
        repairAdapter.setOnAddClickListener(onYuYueClick);
        listview.setAdapter(repairAdapter);

        // The pull checks below use listview rather than the content view passed in, so pulling
        // follows the list's own scroll position.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After a one-second delay the next page is fetched only while page is below
                // totalpage; with totalpage 3 and page 3 nothing is requested and the footer
                // simply closes. refreshComplete runs right after the request starts, not when its
                // data arrives.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page < shopBean.getTotalpage()) {
                            ++page;
                            gainShopList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes gainShopList clear both lists before
                        // requesting, so a refresh replaces the rows instead of adding to them.
                        page = 1;
                        gainShopList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, listview, footer);
            }
        });

        // Builds the picker's earliest selectable time as today at midnight, adding 1 because
        // Calendar months count from 0; month value 2 on day 5 yields year-3-5 00:00, with no zero
        // padding.
        Calendar now = Calendar.getInstance();
        String year = now.get(Calendar.YEAR) + "";
        String month = now.get(Calendar.MONTH) + 1 + "";
        String day = now.get(Calendar.DAY_OF_MONTH) + "";
        String mindate = year + "-" + month + "-" + day + " 00:00";
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                pTimeTV.setText(time);
            }
        }, mindate, "2100-12-31 00:00");

        //不显示秒
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        // Without looping, the picker columns stop at their first and last values instead of
        // wrapping around.
        timeSelector.setIsLoop(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.activity.remove(this);
    }

    @Override
    protected void assignView() {
        // Loads the first page once the view is ready.
        gainShopList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteImg:
                // Clearing the field also drops the stored keyword and restarts at page 1, so the
                // unfiltered list is reloaded.
                deleteImg.setVisibility(View.GONE);
                contentET.setText("");
                keyCon = "";
                page = 1;
                gainShopList();
                break;
            case R.id.searchTV:
                // keyCon is overwritten before the check, so an empty search only shows a toast
                // but also clears the keyword used by later refreshes and load-more requests.
                keyCon = contentET.getText().toString().trim();
                if (keyCon != null && !"".equals(keyCon)) {
                    page = 1;
                    gainShopList();
                } else {
                    ToastUtil.toast(RepairActivity.this, "请输入关键字");
                }
                break;
            // pTimeTV and sureBtn live in the booking dialog; payDialog sets this activity as
            // their click listener.
            case R.id.pTimeTV:
                timeSelector.show();
                break;
            case R.id.sureBtn:
                String time = pTimeTV.getText().toString().trim();
                // A booking needs a picked time; the dialog closes as soon as the request starts,
                // whatever its outcome.
                if (time != null && !"".equals(time)) {
                    submitOrderWX();
                    dialog.dismiss();
                } else {
                    ToastUtil.toast(RepairActivity.this, "请选择预约时间");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(RepairActivity.this, RepairInfoActivity.class);
        // Passes the tapped shop's id as the shopId extra, which RepairInfoActivity reads in its
        // initView.
        intent.putExtra("shopId", shopLs.get(position).getId());
        startActivity(intent);
    }

    RepairAdapter.OnYuYueClick onYuYueClick = new RepairAdapter.OnYuYueClick() {
        @Override
        public void onItemClick(int position) {
            payDialog(position);
        }
    };

    /**
     * Builds a fresh bottom dialog for the shop at position, replacing the dialog field and the p*
     * view fields, and fills it with that shop's name, address and discount. The discount is
     * wrapped in a coloured font tag and rendered through Html.fromHtml.
     */
    public void payDialog(final int position) {
        dialog = new Dialog(RepairActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_pay_wx);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        pNameTV = (TextView) dialog.findViewById(R.id.pNameTV);
        pTimeTV = (TextView) dialog.findViewById(R.id.pTimeTV);
        pAddrTV = (TextView) dialog.findViewById(R.id.pAddrTV);
        pPriceTV = (TextView) dialog.findViewById(R.id.pPriceTV);
        pTimeTV.setOnClickListener(this);

        // Kept for submitOrderWX, which reads it later when the user confirms.
        shopId = shopLs.get(position).getId();

        String priceStr = "付款金额：<font color='#FF5A5F'>" + shopLs.get(position).getDiscount() + "</font>";
        pPriceTV.setText(Html.fromHtml(priceStr));
        pNameTV.setText("店铺名称：" + shopLs.get(position).getName());
        pAddrTV.setText("店铺地址：" + shopLs.get(position).getAddress());
        sureBtn = (Button) dialog.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);

        dialog.show();
    }

    /**
     * Shows the delete icon once the trimmed text is non-empty; it never hides it, which only the
     * delete click does.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String conStr = contentET.getText().toString().trim();
            if (conStr != null && !"".equals(conStr)) {
                deleteImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each request replaces this with a new progress dialog, and the handler dismisses whichever
     * one is current.
     */
    ProgressDialog progressDialog;

    /**
     * On page 1 both lists are emptied and the adapter refreshed before the request is sent, so
     * old rows disappear even if the request then fails. The request carries the stored token,
     * type 3, pn, ps and the keyword only when one is set.
     */
    public void gainShopList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RepairActivity.this, "");
        if (page == 1) {
            shopLsOne.clear();
            shopLs.clear();
            repairAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(RepairActivity.this, "token"));
        map.put("type", "3");
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        if (keyCon != null && !"".equals(keyCon)) {
            map.put("keyword", keyCon);
        }


        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.ShopList, map, new XutilsHttp.XCallBack() {
            public void onResponse(String result) {
                try {
                    shopBean = Constants.gson.fromJson(result, ShopBean.class);
                    // res 1 means success: the page goes into shopLsOne for message 1001. Any
                    // other res toasts the server message, and a parse exception sends 100, which
                    // only closes the progress dialog.
                    if (shopBean.getRes() == 1) {
                        shopLsOne = shopBean.getElements();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = shopBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            public void onFail(String result) {
                // 加载更多失败时退回原页,下次重新加载这一页
                if (page > 1) {
                    page--;
                }
                // The failure text is shown as is by the 1002 toast.
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Posts the stored token, the shopId from the last payDialog and the picked time, trimmed, as
     * startdate.
     */
    public void submitOrderWX() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RepairActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(RepairActivity.this, "token"));
        map.put("shopid", shopId);
        map.put("startdate", pTimeTV.getText().toString().trim());


        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubWXOrder, map, new XutilsHttp.XCallBack() {
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // The serial number is kept in the shared Constants.OrderNum before
                        // message 1003 opens the success screen.
                        Constants.OrderNum = resultInfo.getSerialnumber();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            public void onFail(String result) {
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Every message, including 100, closes the progress dialog first. 1001 appends the loaded
     * page, 1002 shows the server message or the network failure, and 1003 opens PaySuccActivity
     * with whoId "3".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // Pages are appended, never replaced, so loaded pages accumulate; only
                    // gainShopList clears the list, and only when requesting page 1.
                    shopLs.addAll(shopLsOne);
                    repairAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(RepairActivity.this, userMsg);
                    break;
                case 1003:
                    intent = new Intent(RepairActivity.this, PaySuccActivity.class);
                    intent.putExtra("whoId", "3");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

}
