/*
 * Shows the details of one car for sale and sends a purchase inquiry for it. initView reads the
 * car id from the launching intent. assignView then fetches the details over HTTP, and the Handler
 * fills the page once the parsed BuyCarInfo arrives. The user must pick a car type in carTList
 * before the submit button opens a bottom dialog for name, phone and city. That dialog's confirm
 * button validates the fields, posts the inquiry, and on success opens YySuccActivity and closes
 * this screen. The network callbacks never touch views directly: they store the parsed result or
 * userMsg in fields and then send a message code to the Handler.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.CarTypeAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.control.MyListView;
import com.cynolia.entity.BuyCarInfo;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;
import com.cynolia.tollclass.ControlScale;

import java.util.HashMap;
import java.util.Map;

/****************购车详情页***************/
public class CarBuyInfoActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout  returnRel;
    private TextView titleTV;
    private ImageView topImg;
    private TextView nameTV,priceTV,contentTV;

    private MyListView carTList ,conList;
    private Button submitBtn;
    private WebView webView;

    private EditText nameET, phoneET, cityET;
    private Button sureBtn;
    //联系人姓名，联系人电话，城市，项目id
    String name, phone, city, carId;


    /**
     * 跳转用的意图
     */
    Intent intent = null;

    /**
     * 保存车辆详情
     */
    BuyCarInfo buyCarInfo = new BuyCarInfo();

    /**
     * Built in assignAll from carTypeList; its mPosition marks the highlighted row, set on tap and
     * put back to -1 before this screen closes.
     */
    CarTypeAdapter carTypeAdapter;
    /**
     * Filled by splitting the server's type string, so row index equals array index and
     * onItemClick can map a tapped position straight to a type name.
     */
    String[] carTypeList = new String[]{};
    /**
     * Stays empty until a row is tapped; the submit button refuses to open the inquiry dialog
     * while it is empty.
     */
    String carType = "";

    /**
     *  保存提交询价的结果
     */
    ResultInfo resultInfo = new ResultInfo();


    /**
     * 提示的消息
     */
    String userMsg;
    /**
     * Replaced by each request; the Handler dismisses whichever one is current when any message
     * arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Codes are 1001 details loaded, 1002 show userMsg as a toast, 1003 inquiry accepted; the
     * callbacks assign buyCarInfo, resultInfo or userMsg before sending, so the values are set
     * when read here. The parse-failure code 100 matches no case, so it only dismisses the
     * progress dialog.
     */
    Handler handler = new Handler(){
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
                    ToastUtil.toast(CarBuyInfoActivity.this,userMsg);
                    break;

                /**
                 * 提交成功
                 */
                case 1003:
                    // Clears the adapter's highlighted row before leaving.
                    carTypeAdapter.mPosition = -1;
                    intent = new Intent(CarBuyInfoActivity.this, YySuccActivity.class);
                    // Tells the success screen which kind of request succeeded; this screen always
                    // sends "5".
                    intent.putExtra("whoId","5");
                    startActivity(intent);
                    // Closes the detail page so Back from the success screen does not return to a
                    // submitted inquiry.
                    finish();
                    break;
            }

        }
    };

    /**
     * Runs only from message 1001, after a successful fetch, and needs the views bound in
     * initView.
     */
    public void assignAll() {
        titleTV.setText("车辆信息");

        ViewGroup.LayoutParams params = topImg.getLayoutParams();
        params.width = ControlScale.getWidth(CarBuyInfoActivity.this);
        // Keeps the banner at a 2:1 ratio, e.g. a screen width of 1080 gives a height of 540.
        params.height = (int) (ControlScale.getWidth(CarBuyInfoActivity.this) * 0.5);
        topImg.setLayoutParams(params);
        Glide.with(CarBuyInfoActivity.this).load(buyCarInfo.getImgurl()).into(topImg);

        nameTV.setText(buyCarInfo.getName());
        priceTV.setText("¥"+buyCarInfo.getPrice());
        contentTV.setText(buyCarInfo.getDescription());

        // The escaped comma is a literal comma in the regex, so "A,B,C" yields three rows and
        // tapping position 1 selects "B".
        carTypeList = buyCarInfo.getType().split("\\,");
        carTypeAdapter = new CarTypeAdapter(CarBuyInfoActivity.this, carTypeList);
        carTList.setAdapter(carTypeAdapter);

        // The custom client keeps link navigation inside this WebView, and JavaScript is enabled
        // before the page loads.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(buyCarInfo.getUrl());

    }

    @Override
    protected void initView() {
        // Sent as goodsid in both the detail request and the inquiry.
        carId=getIntent().getStringExtra("carId");

        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV= (TextView) findViewById(R.id.titleTV);
        topImg = (ImageView) findViewById(R.id.topImg);
        nameTV = (TextView) findViewById(R.id.nameTV);
        priceTV= (TextView) findViewById(R.id.priceTV);
        contentTV= (TextView) findViewById(R.id.contentTV);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        carTList = (MyListView) findViewById(R.id.carTList);
        carTList.setFocusable(false);
        // Both lists share this activity's onItemClick, but only carTList taps change state there.
        carTList.setOnItemClickListener(this);

        conList = (MyListView) findViewById(R.id.conList);
        conList.setFocusable(false);
        conList.setOnItemClickListener(this);

        webView = (WebView) findViewById(R.id.webView);



    }

    @Override
    protected void assignView() {
        // Only starts the request; the views are filled later when the Handler receives 1001.
        gainBuyCarInfo();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_car_buy_info;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.gc_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                carTypeAdapter.mPosition = -1;
                finish();
                break;

            /**
             * 寻价
             */
            case R.id.submitBtn:
                // An inquiry needs a car type, so the dialog opens only after a row was tapped.
                if (!"".equals(carType)) {
                    xunjiaDialog();
                } else {
                    ToastUtil.toast(CarBuyInfoActivity.this,"请选择车型");
                }
                break;

            case R.id.sureBtn:
                // sureBtn exists only inside the dialog, so the EditText fields read by contentSub
                // are already bound here.
                if (contentSub()) {
                    submitOrder();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.carTList:
                // Stores the highlight index in the adapter and redraws so the chosen row shows as
                // selected.
                carTypeAdapter.mPosition = position;
                carTypeAdapter.notifyDataSetChanged();
                carType = carTypeList[position];
                break;
        }
    }

    /**
     * 提交的内容
     * @return
     */
    public boolean contentSub(){
        // Trimming makes input that is only spaces count as empty in the checks below.
        name = nameET.getText().toString().trim();
        phone = phoneET.getText().toString().trim();
        city = cityET.getText().toString().trim();

        if ("".equals(name)) {
            ToastUtil.toast(CarBuyInfoActivity.this,"请输入姓名");
            return false;
        }

        if ("".equals(phone)) {
            ToastUtil.toast(CarBuyInfoActivity.this,"请输入手机号");
            return false;
        }

        if ("".equals(city)) {
            ToastUtil.toast(CarBuyInfoActivity.this,"请输入购车城市");
            return false;
        }

        return true;
    }

    private Dialog dialog;
    /**
     * 询价弹窗
     */
    public void xunjiaDialog(){
        // A new dialog is built on every tap, and the EditText fields are rebound to it, so
        // contentSub always reads the dialog currently shown.
        dialog=new Dialog(CarBuyInfoActivity.this,R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_xunjia);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Stretches the dialog to the full screen width and anchors it to the bottom with a
        // slide-in style.
        wl.width = getWindowManager().getDefaultDisplay().getWidth();//设置dialog宽度为屏幕的宽度
        window.setGravity(Gravity.BOTTOM);//---设置显示位置
        window.setWindowAnimations(R.style.mystyle);//---设置显示动画
        nameET = (EditText) dialog.findViewById(R.id.nameET);
        phoneET = (EditText) dialog.findViewById(R.id.phoneET);
        cityET = (EditText) dialog.findViewById(R.id.cityET);
        sureBtn = (Button) dialog.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
        dialog.show();
    }

    /**
     * 获取车辆详情
     *
     */
    public void gainBuyCarInfo() {
        // Shows progress; the Handler dismisses it whatever the outcome.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CarBuyInfoActivity.this, "");
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", carId);

        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.BuyCarInfo, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    buyCarInfo = Constants.gson.fromJson(result, BuyCarInfo.class);
                    // A res of 1 means success; any other value carries a server message in msg.
                    if (buyCarInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = buyCarInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // The failure text itself becomes the toast shown by message 1002.
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }

        });
    }

    /**
     * 提交车辆信息
     *
     */
    public void submitOrder() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CarBuyInfoActivity.this, "");
        Map<String, String> params = new HashMap<>();
        // The token saved in shared preferences identifies the user to the server.
        params.put("token", SharePreferenceUtil.getFromSP(CarBuyInfoActivity.this, "token"));//用户id
        params.put("goodsid", carId);//商品id(车详情)
        params.put("type", carType);//车型
        params.put("contactname", name);//客户名字
        params.put("contactmobile", phone);//手机号
        params.put("city", city);//购车城市
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubGCOrder, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // Message 1003 resets the selection and moves to the success screen.
                        handler.sendEmptyMessage(1003);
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

    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL here and returning true keeps followed links in this WebView.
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
