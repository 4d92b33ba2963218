/*
 * Shows one repair shop's details, looked up by the shopId extra, and lets the user book a repair
 * time from a bottom dialog. assignView calls gainShopInfo, whose reply replaces shopInfoB; on
 * success the handler calls assignAll to fill the header image, name, address, discount and the
 * embedded web page. submitBtn opens payDialog, whose time field and confirm button route back
 * into onClick. Confirming with a picked time calls submitOrderWX, which stores the returned
 * serial number in Constants.OrderNum and opens PaySuccActivity. The picker writes into the
 * dialog's pTimeTV, so it only has a target after payDialog has run.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.NewsAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.control.MyListView;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.ShopInfoB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.ControlScale;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

//维修详情
public class RepairInfoActivity extends BaseActivity {
    private ImageView topImg;
    private TextView nameTV;
    private TextView addrTV;
    private TextView priceTV;
    private Button submitBtn;
    private MyListView conList;
    private WebView webView;

    /**
     * Starts as an empty bean and is replaced by each parsed reply; assignAll and payDialog read
     * whichever bean is current at that moment.
     */
    ShopInfoB shopInfoB = new ShopInfoB();

    NewsAdapter newsAdapter;

    String userMsg;
    /**
     * Taken from the launching intent and sent as shopid by both the detail request and the
     * booking request.
     */
    String shopId;

    ResultInfo resultInfo = new ResultInfo();
    Intent intent = null;
    private TextView pNameTV;
    private TimeSelector timeSelector;
    private TextView pTimeTV;
    private TextView pAddrTV;
    private TextView pPriceTV;
    private Button sureBtn;
    private Dialog dialog;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_repair_info;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.wx_info;
    }

    @Override
    protected void initView() {
        // Read first, so gainShopInfo, which runs later from assignView, has the id to request.
        shopId = getIntent().getStringExtra("shopId");
        // Registers this screen in the shared Constants.activity list; onDestroy removes it again.
        Constants.activity.add(this);
        topImg = (ImageView) findViewById(R.id.topImg);
        nameTV = (TextView) findViewById(R.id.nameTV);
        addrTV = (TextView) findViewById(R.id.addrTV);
        priceTV = (TextView) findViewById(R.id.priceTV);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        conList = (MyListView) findViewById(R.id.conList);
        conList.setFocusable(false);
        webView = (WebView) findViewById(R.id.webView);

        // Earliest selectable time is today at midnight; Calendar months count from 0, so 1 is
        // added and the month is not zero-padded, e.g. month value 2 becomes 3.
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
        timeSelector.setIsLoop(false);// 不循环
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.activity.remove(this);
    }

    /**
     * Sizes the header image to the full screen width and half that height, so a width of 1080 px
     * gives 540 px, then loads the image URL into it. It also appends 折 to the discount and loads
     * the shop's page in the WebView with JavaScript on and the custom client attached.
     */
    public void assignAll() {
        ViewGroup.LayoutParams ivPageControlParam = topImg.getLayoutParams();
        ivPageControlParam.width = ControlScale.getWidth(this);
        ivPageControlParam.height = (int) (ControlScale.getWidth(this) * 0.5);
        topImg.setLayoutParams(ivPageControlParam);
        Glide.with(this).load(shopInfoB.getImgurl()).into(topImg);
        nameTV.setText(shopInfoB.getName());
        addrTV.setText(shopInfoB.getAddress());
        priceTV.setText(shopInfoB.getDiscount() + "折");

        // The client must be set before loadUrl so links on the page stay in this WebView.
        webView.setWebViewClient(new RepairInfoActivity.CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(shopInfoB.getUrl());
    }

    @Override
    protected void assignView() {
        // Fetches the shop details once the view is ready; the views are filled only after the
        // reply succeeds.
        gainShopInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                payDialog();
                break;
            case R.id.pTimeTV:
                timeSelector.show();
                break;
            // Unlike the list screen, a successful confirm here leaves the dialog open; an empty
            // time only shows a toast.
            case R.id.sureBtn:
                String time = pTimeTV.getText().toString().trim();
                if (time != null && !"".equals(time)) {
                    submitOrderWX();
                } else {
                    ToastUtil.toast(RepairInfoActivity.this, "请选择预约时间");
                }
                break;
        }
    }

    /**
     * Builds a fresh bottom dialog on every call, replacing the dialog and p* view fields, and
     * shows the shop's name, address and discount with 折 inside a coloured font tag rendered by
     * Html.fromHtml.
     */
    public void payDialog() {
        dialog = new Dialog(RepairInfoActivity.this, R.style.MyDialog);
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

        String pricestr = "付款金额：<font color='#FF5A5F'>" + shopInfoB.getDiscount() + "折"+ "</font>";
        pPriceTV.setText(Html.fromHtml(pricestr));
        pNameTV.setText("店铺名称：" + shopInfoB.getName());
        pAddrTV.setText("店铺地址：" + shopInfoB.getAddress());
        sureBtn = (Button) dialog.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);

        dialog.show();
    }

    ProgressDialog progressDialog;
    /**
     * Sends only shopid, with no token, and posts message 1001 on success so the handler fills the
     * views.
     */
    public void gainShopInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RepairInfoActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopid", shopId);


        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.ShopInfo, map, new XutilsHttp.XCallBack() {
            public void onResponse(String result) {
                try {
                    shopInfoB = Constants.gson.fromJson(result, ShopInfoB.class);
                    // res 1 is success; any other res shows the server message, and a parse
                    // exception sends 100, which only closes the progress dialog.
                    if (shopInfoB.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = shopInfoB.getMsg();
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
     * Posts the stored token, shopId and the picked time, trimmed, as startdate.
     */
    public void submitOrderWX() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RepairInfoActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(RepairInfoActivity.this, "token"));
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
     * Every message first closes the progress dialog. 1001 fills the detail views, 1002 shows the
     * server message or the network failure, and 1003 opens PaySuccActivity with whoId "3".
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
                    assignAll();
                    break;
                case 1002:
                    ToastUtil.toast(RepairInfoActivity.this, userMsg);
                    break;
                case 1003:
                    intent = new Intent(RepairInfoActivity.this, PaySuccActivity.class);
                    intent.putExtra("whoId", "3");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * shouldOverrideUrlLoading loads every navigated URL in the same WebView and returns true to
     * mark the navigation as handled, so links stay inside this screen.
     */
    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
