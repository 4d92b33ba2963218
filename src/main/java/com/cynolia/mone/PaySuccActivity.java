/*
 * Shows the result screen after an order is paid or booked and loads that order's details.
 * initView reads whoId from the launching intent and binds the views. assignView uses whoId to set
 * the title and which rows are visible, then gainOrderInfo requests the order whose serial number
 * is in Constants.OrderNum. The parsed OrderInfoB goes to the handler, which fills the views
 * through assignAll or shows a toast. The buttons go back, close every screen registered in
 * Constants.activity, open the order list, or offer to dial the shop's number.
 */
package com.cynolia.mone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.OrderInfoB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.mfour.MyOrderActivity;
import com.cynolia.roundedpic.CircularImage;
import com.cynolia.tollclass.CommonActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功
 */
public class PaySuccActivity extends CommonActivity {

    private RelativeLayout returnRel;
    private TextView titleTV;

    private CircularImage imgView;
    private LinearLayout phoneLin;
    private LinearLayout carInfoLin;
    private Button homeBtn;
    private Button orderBtn;

    private TextView orderStuTV;//支付状态
    private TextView nameTV;//商家名称
    private TextView addrTV;//商家地址
    private TextView priceTV;//价格
    private TextView orderNumTV;//订单号
    private TextView payNumTV;//消费码
    private TextView payConTV;//订单状态
    private TextView timeTV;//预约时间
    private TextView payTypeTV;//支付方式

    private TextView carNumTV;//车牌号
    private TextView fourNumTV;//车架号
    private TextView carPeoTV;//联系人及电话
    private TextView carTypeTV;//车型

    private LinearLayout typeLin;//类型LinearLayout
    private TextView typeTV;//类型

    String userMsg;//服务器返回数据
    String whoId;//维修、年检、养护

    Intent intent = null;
    /**
     * Starts as an empty bean so a phone tap before the reply still has an object to read; each
     * parsed reply replaces it.
     */
    OrderInfoB orderInfoB = new OrderInfoB();
    ProgressDialog progressDialog;

    /**
     * Created with the activity, so it runs on the main thread. The progress dialog is closed for
     * every code; 1001 fills the views, 1002 toasts userMsg, and 100 (parse exception) leaves the
     * views as they are.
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
                    assignAll();
                    break;
                case 1002:
                    ToastUtil.toast(PaySuccActivity.this, userMsg);
                    break;
            }
        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_pay_succ;
    }

    @Override
    protected void initView() {
        // Only "1", "2" and "3" are acted on later; any other value leaves the title, row
        // visibility and status text as the layout defines them.
        whoId = getIntent().getStringExtra("whoId");
        // This screen registers in the shared Constants.activity list so the home button can
        // finish every registered screen in one step. onDestroy takes it out again.
        Constants.activity.add(this);

        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.titleTV);

        imgView = (CircularImage) findViewById(R.id.imgView);
        phoneLin = (LinearLayout) findViewById(R.id.phoneLin);
        phoneLin.setOnClickListener(this);
        carInfoLin = (LinearLayout) findViewById(R.id.carInfoLin);
        homeBtn = (Button) findViewById(R.id.homeBtn);
        orderBtn = (Button) findViewById(R.id.orderBtn);
        homeBtn.setOnClickListener(this);
        orderBtn.setOnClickListener(this);

        orderStuTV = (TextView) findViewById(R.id.orderStuTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        addrTV = (TextView) findViewById(R.id.addrTV);
        priceTV = (TextView) findViewById(R.id.priceTV);
        orderNumTV = (TextView) findViewById(R.id.orderNumTV);
        payNumTV = (TextView) findViewById(R.id.payNumTV);
        payConTV = (TextView) findViewById(R.id.payConTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        payTypeTV = (TextView) findViewById(R.id.payTypeTV);

        carNumTV = (TextView) findViewById(R.id.carNumTV);
        fourNumTV = (TextView) findViewById(R.id.fourNumTV);
        carPeoTV = (TextView) findViewById(R.id.carPeoTV);
        carTypeTV = (TextView) findViewById(R.id.carTypeTV);

        typeLin = (LinearLayout) findViewById(R.id.typeLin);
        typeTV = (TextView) findViewById(R.id.typeTV);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the home button has already cleared the list, this removal finds nothing to remove.
        Constants.activity.remove(this);
    }

    public void assignAll() {
        // Glide loads the shop image from its URL in the background and sets it on imgView when
        // ready.
        Glide.with(PaySuccActivity.this).load(orderInfoB.getImageurl()).into(imgView);
        nameTV.setText(orderInfoB.getShopname());
        addrTV.setText(orderInfoB.getAddress());
        priceTV.setText(orderInfoB.getOrderprice());
        orderNumTV.setText("订单号：" + orderInfoB.getSerialnumber());
        payNumTV.setText("消费码：" + orderInfoB.getCode());
        payConTV.setText(orderInfoB.getStatus());
        timeTV.setText("预约时间：" + orderInfoB.getStartdate());
        payTypeTV.setText("支付方式：" + orderInfoB.getPayway());
        carNumTV.setText(orderInfoB.getCarnumber());
        fourNumTV.setText(orderInfoB.getFramenumber());
        // Contact name and mobile are joined with a colon in one field.
        carPeoTV.setText(orderInfoB.getContactname() + ":" + orderInfoB.getContactmobile());
        carTypeTV.setText(orderInfoB.getCarbrand());

        // "1" and "2" show paid and "3" shows booked. Only "2" reveals the type row, filled with
        // the care kind from getYhcate.
        if ("1".equals(whoId)) {
            orderStuTV.setText("支付成功");
        } else if ("2".equals(whoId)) {
            orderStuTV.setText("支付成功");
            typeLin.setVisibility(View.VISIBLE);
            typeTV.setText("类型：" + orderInfoB.getYhcate());
        } else if ("3".equals(whoId)) {
            orderStuTV.setText("预约成功");
        }
    }

    @Override
    protected void assignView() {
        // Example: whoId "2" titles the screen 养护, shows the payment-way line and hides the car
        // block; assignAll later shows the type row. "3" hides both rows and shows 预约成功.
        if ("1".equals(whoId)) {
            titleTV.setText("年检");
            payTypeTV.setVisibility(View.VISIBLE);
            carInfoLin.setVisibility(View.VISIBLE);
        } else if ("2".equals(whoId)) {
            titleTV.setText("养护");
            payTypeTV.setVisibility(View.VISIBLE);
            carInfoLin.setVisibility(View.GONE);
        } else if ("3".equals(whoId)) {
            titleTV.setText("维修");
            payTypeTV.setVisibility(View.GONE);
            carInfoLin.setVisibility(View.GONE);
        }

        // Requested after visibility is set, so assignAll only has to fill in text.
        gainOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                // Clears the shared order number and type so the next order flow does not reuse
                // them.
                Constants.OrderNum = "";
                Constants.WhoId = "";
                this.finish();
                break;
            case R.id.phoneLin:
                // The empty-string test comes first, but "".equals(null) is false, so a null
                // mobile still reaches the second test and gets the toast.
                if ("".equals(orderInfoB.getMobile()) || orderInfoB.getMobile() == null) {
                    ToastUtil.toast(PaySuccActivity.this, "暂无商家电话");
                } else {
                    phoneDialog(orderInfoB.getMobile());
                }
                break;
            case R.id.homeBtn:
                // Finishes each registered screen not already finishing, including this one, since
                // initView added it.
                for (Activity activity : Constants.activity) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
                // Empties the list afterwards so it keeps no references to finished screens.
                Constants.activity.clear();
                Constants.OrderNum = "";
                Constants.WhoId = "";
                break;
            case R.id.orderBtn:
                // Opens the order list without finishing this screen, so Back returns here.
                intent = new Intent(PaySuccActivity.this, MyOrderActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void phoneDialog(final String phone) {
        // A dialog with the app's MyDialog style; a touch outside it dismisses it.
        final Dialog dialog = new Dialog(PaySuccActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.setCanceledOnTouchOutside(true);
        TextView phoneTV = (TextView) dialog.findViewById(R.id.phoneTV);
        phoneTV.setText(phone);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureTV = (TextView) dialog.findViewById(R.id.sureTV);
        sureTV.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View v) {
                //拨打电话的意图
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // ACTION_DIAL opens the dialer with the number filled in; no call is placed until
                // the user starts it there.
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected int getActivityTitle() {
        // Returns no title resource; the visible title is written into titleTV by assignView from
        // whoId.
        return 0;
    }

    /**
     * 订单详情
     */
    public void gainOrderInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(PaySuccActivity.this, "");

        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(PaySuccActivity.this, "token"));
        // Constants.OrderNum must hold the order's serial number when this screen opens; it is the
        // only order key sent.
        map.put("serialnumber", Constants.OrderNum);

        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.OrderInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A reply whose res is not 1 shows its msg. A parse exception sends code 100,
                    // so the views stay empty with no message.
                    orderInfoB = Constants.gson.fromJson(result, OrderInfoB.class);
                    if (orderInfoB.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = orderInfoB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                // Network or request failures show the error text as a toast; the order fields
                // stay unfilled.
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
