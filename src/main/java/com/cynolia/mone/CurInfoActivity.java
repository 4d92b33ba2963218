/*
 * Shows one shop's details and books a paid appointment there. Network calls run through
 * XutilsHttp, and their callbacks never touch views: each one stores its parsed bean in a field
 * and posts a code to handler, which dismisses the progress dialog and moves to the next step. The
 * flow is shop info (1001), then the pay dialog and order submission (1005), then a WeChat or
 * Alipay signature request (1007 or 1006), then the payment SDK. The fields shopInfoB, resultInfo,
 * zfbSignB, wxSignB, userMsg and payType carry data between these steps. The Alipay result comes
 * back on a separate handler, mHandler.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynolia.adapter.NewsAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.control.MyListView;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.ShopInfoB;
import com.cynolia.entity.WXSignB;
import com.cynolia.entity.ZFBSignB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;
import com.cynolia.tollclass.ControlScale;
import com.cynolia.tollclass.PayResult;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * assignView uses titleTV, which initView binds, so initView must run before assignView.
 */
public class CurInfoActivity extends CommonActivity {

    private RelativeLayout returnRel;
    private TextView titleTV;
    /**
     * Reused to launch PaySuccActivity after an Alipay payment succeeds.
     */
    Intent intent=null;
    private ImageView topImg;
    private TextView nameTV;
    private TextView addrTV;
    private TextView priceTV;
    private Button submitBtn;
    /**
     * Not focusable, presumably so the list does not take focus from the rest of the page.
     */
    private MyListView conList;
    NewsAdapter newsAdapter;
    private WebView webView;
    /**
     * Built again on every call to payDialog and dismissed when the order is accepted (code 1005).
     */
    private Dialog dialog;
    /**
     * The p* views belong to the pay dialog and stay null until payDialog has run at least once.
     */
    private TextView pNameTV;
    private TextView pTimeTV;
    private TextView pAddrTV;
    private TextView pPriceTV;
    private RadioGroup rgPayBtn;
    private RadioButton pbtn1;
    private RadioButton pbtn2;
    private Button sureBtn;
    ProgressDialog progressDialog;
    /**
     * Its result handler writes into pTimeTV, and the selector is only opened by tapping pTimeTV,
     * so it is only used once the dialog exists.
     */
    private TimeSelector timeSelector;
    /**
     * shopId and typeId come from intent extras and are sent as "shopid" and "cateid" on the info
     * and order requests. A missing extra becomes a null parameter.
     */
    String shopId;
    String typeId;

    String shopName;
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_cur_info;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.yh_info;
    }

    @Override
    protected void initView() {
        // shopName is used only as the page title.
        shopId=getIntent().getStringExtra("shopId");
        typeId=getIntent().getStringExtra("typeId");
        shopName=getIntent().getStringExtra("shopName");
        returnRel= (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV= (TextView) findViewById(R.id.titleTV);
        topImg= (ImageView) findViewById(R.id.topImg);
        nameTV= (TextView) findViewById(R.id.nameTV);
        addrTV= (TextView) findViewById(R.id.addrTV);
        priceTV= (TextView) findViewById(R.id.priceTV);
        submitBtn= (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        conList= (MyListView) findViewById(R.id.conList);
        conList.setFocusable(false);
        webView= (WebView) findViewById(R.id.webView);
        // Builds the earliest selectable time from today's date at midnight.
        Calendar calendar = Calendar.getInstance();
        final String  year= calendar.get(Calendar.YEAR)+"";
        // Calendar.MONTH is zero-based, so one is added, and no value is zero-padded: a MONTH of 2
        // and a day of 5 give "year-3-5 00:00".
        String month=calendar.get(Calendar.MONTH)+1+"";
        String day=calendar.get(Calendar.DAY_OF_MONTH)+"";
        // The selectable range runs from that start time to a fixed end time, and the chosen
        // string is shown in the dialog's time field.
        timeSelector = new TimeSelector(CurInfoActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                pTimeTV.setText(time);
            }
        },year+"-"+month+"-"+day+" 00:00","2100-12-31 00:00");
        // Year, month, day, hour and minute can all be picked, and the wheels stop at their ends
        // instead of wrapping around.
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setIsLoop(false);
    }
    /**
     * Runs on code 1001, after gainShopInfo has filled shopInfoB, and copies the shop data into
     * the header views and the WebView.
     */
    public void assignAll(){
        // The header image is sized to the full screen width at a 2:1 ratio: a 1080-pixel width
        // gives a 540-pixel height.
        ViewGroup.LayoutParams layoutParams=topImg.getLayoutParams();
        layoutParams.width=ControlScale.getWidth(this);
        layoutParams.height= (int) (ControlScale.getWidth(this)*0.5);
        topImg.setLayoutParams(layoutParams);
        Glide.with(this).load(shopInfoB.getImgurl()).into(topImg);
        nameTV.setText(shopInfoB.getName());
        addrTV.setText(shopInfoB.getAddress());
        priceTV.setText("¥"+shopInfoB.getPrice());
        // JavaScript is enabled, and CustomWebViewClient keeps any link the page follows inside
        // this WebView.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(shopInfoB.getUrl());
    }
    @Override
    protected void assignView() {
        // The page shows its title at once, while the shop data arrives later through code 1001.
        titleTV.setText(shopName);
        gainShopInfo();
    }

    @Override
    public void onClick(View v) {
        // The listener is shared by the back button, the submit button and the dialog's time field
        // and confirm button.
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
            case R.id.submitBtn:
                payDialog();
                break;
            case R.id.pTimeTV:
                timeSelector.show();
                break;
            case R.id.sureBtn:
                // An empty time only shows a toast, and the order is submitted only once a time
                // has been picked.
                String time= pTimeTV.getText().toString().trim();
                if(time==null||"".equals(time)){
                    ToastUtil.toast(this,"请选择预约时间");
                }else {
                    submitOrderYH();
                }
                break;


        }
    }
    /**
     * Builds a fresh bottom-anchored dialog each time and rebinds the p* fields to its views.
     * payType starts at 1, which the handler treats as WeChat, and 2 selects Alipay.
     */
    public void payDialog() {
        payType=1;
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_pay_yh);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // The dialog width is set to the full display width.
        Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        lp.width = d.getWidth(); //设置宽度
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.mystyle);
        pNameTV= (TextView) dialog.findViewById(R.id.pNameTV);
        pTimeTV= (TextView) dialog.findViewById(R.id.pTimeTV);
        pAddrTV= (TextView) dialog.findViewById(R.id.pAddrTV);
        pPriceTV= (TextView) dialog.findViewById(R.id.pPriceTV);
        pTimeTV.setOnClickListener(this);
        // Html.fromHtml renders the font tag, so only the amount is coloured.
        String str="付款金额："+"<font color='#FF5A5F'>¥"+shopInfoB.getPrice()+"</font>";
        pPriceTV.setText(Html.fromHtml(str));
        pNameTV.setText(shopInfoB.getName());
        pAddrTV.setText(shopInfoB.getAddress());
        sureBtn= (Button) dialog.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
        rgPayBtn= (RadioGroup) dialog.findViewById(R.id.rgPayBtn);
        pbtn1= (RadioButton) dialog.findViewById(R.id.pbtn1);
        pbtn2= (RadioButton) dialog.findViewById(R.id.pbtn2);
        // Checking a button sets payType, and any other id leaves it unchanged.
        rgPayBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pbtn1) {
                    payType=1;
                }else if(checkedId==R.id.pbtn2){
                    payType=2;
                }
            }
        });
        dialog.show();
    }
    /**
     * Makes a GET request with shopid and cateid and parses the JSON into shopInfoB. A res of 1
     * posts 1001, any other res posts 1002 with the server message, and a parse exception posts
     * 100, which only dismisses the progress dialog. A network failure posts 1002 with the failure
     * text.
     */
    public void gainShopInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("shopid", shopId);
        params.put("cateid", typeId);
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.ShopInfo, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    shopInfoB = Constants.gson.fromJson(result, ShopInfoB.class);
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

            @Override
            public void onFail(String result) {
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Posts the order with the stored token and the picked start time. On success the serial
     * number goes into resultInfo and, with WhoId "2", into static Constants fields that other
     * code can read. It then posts 1005.
     */
    public void submitOrderYH() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("shopid", shopId);
        params.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        params.put("cateid", typeId);
        params.put("startdate", pTimeTV.getText().toString().trim());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubYHOrder, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        Constants.OrderNum=resultInfo.getSerialnumber();
                        Constants.WhoId="2";
                        handler.sendEmptyMessage(1005);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }
            @Override
            public void onFail(String result) {
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });
    }


    /**
     * These fields carry data between the network callbacks and the handler. Each response
     * replaces the bean, so the handler always reads the latest reply.
     */
    ShopInfoB shopInfoB=new ShopInfoB();
    ResultInfo resultInfo=new ResultInfo();
    ZFBSignB zfbSignB=new ZFBSignB();
    WXSignB wxSignB=new WXSignB();
    String userMsg;
    /**
     * Stays -1 until payDialog runs, and the handler treats every value except 1 as Alipay.
     */
    int payType=-1;
    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, and
     * views are updated there whatever thread the callbacks use. The progress dialog is dismissed
     * first for every code, including 100.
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
                    ToastUtil.toast(CurInfoActivity.this, userMsg);
                    break;
                case 1005:
                    // The signature request uses resultInfo's serial number, so it can only follow
                    // a successful order submission. The dialog is closed once the order is
                    // accepted.
                    if(payType==1){
                        gainWXSign();
                    }else {
                        gainZFBSign();
                    }
                    dialog.dismiss();
                    break;
                case 1006:
                    payZFB();
                    break;
                case 1007:
                    weChatPay();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Sends the token and the order serial number to get an Alipay order string. A res of 1 stores
     * it in zfbSignB and posts 1006.
     */
    public void gainZFBSign() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        params.put("serialnumber", resultInfo.getSerialnumber());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ActZFBSignUp, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    zfbSignB = Constants.gson.fromJson(result, ZFBSignB.class);
                    if (zfbSignB.getRes() == 1) {
                        handler.sendEmptyMessage(1006);
                    } else {
                        userMsg = zfbSignB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });

    }
    /**
     * Mirrors gainZFBSign against the WeChat endpoint, storing the prepay fields in wxSignB and
     * posting 1007 on success.
     */
    public void gainWXSign() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        params.put("serialnumber", resultInfo.getSerialnumber());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ActWXSignUp, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    wxSignB = Constants.gson.fromJson(result, WXSignB.class);
                    if (wxSignB.getRes() == 1) {
                        handler.sendEmptyMessage(1007);
                    } else {
                        userMsg = wxSignB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }
        });


    }
    /**
     * The only message code mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Registers the app id from the server reply and then sends a PayReq made entirely from
     * wxSignB fields, apart from the fixed packageValue that the WeChat SDK expects. The payment
     * result is not handled in this class.
     */
    public void weChatPay() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wxSignB.getAppid());
        msgApi.registerApp(wxSignB.getAppid());
        PayReq request = new PayReq();
        request.appId = wxSignB.getAppid();
        request.partnerId = wxSignB.getPartnerid();
        request.prepayId = wxSignB.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxSignB.getNoncestr();
        request.timeStamp = wxSignB.getTimestamp();
        request.sign = wxSignB.getSign();
        msgApi.sendReq(request);

    }
    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the raw
     * result string is passed back to the main thread through mHandler.
     */
    public void payZFB() {
        final String payInfo = zfbSignB.getSign();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CurInfoActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The message carries the raw result string, which mHandler parses with PayResult.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Reads the resultStatus from the Alipay result. A status of 9000 opens PaySuccActivity with
     * whoId "2" and closes this page, 8000 and every other status only show a toast, and the user
     * stays here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // This local variable hides the order field of the same name and does not
                    // change it.
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CurInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        intent=new Intent(CurInfoActivity.this,PaySuccActivity.class);
                        intent.putExtra("whoId","2");
                        startActivity(intent);
                        finish();
                    } else {
                        // “8000 ”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CurInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(CurInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Returning true after loading the URL in the same view keeps navigation inside the page
     * instead of handing it to another app. Load errors are ignored and produce no message.
     */
    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

    }
}
