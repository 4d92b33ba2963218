/*
 * Shows one order's details, fetched by the serial number that the list screen passes as
 * "orderId". initView reads the extras and binds views, then assignView starts gainOrderInfo,
 * whose callback parses the reply into orderInfoB and posts a code to handler. On success handler
 * calls assignAll to fill every field; on failure it toasts userMsg. The value passed as "whoId"
 * picks which extra type row is shown, and tapping the phone row dials the shop if a number is
 * present.
 */
package com.cynolia.mfour;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.OrderInfoB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.roundedpic.CircularImage;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity {

    private TextView orderStuTV, nameTV, addrTV, priceTV, orderNumTV, payNumTV, payConTV, timeTV,
            payTypeTV, carNumTV, fourNumTV, carPeoTV, carTypeTV, typeTV;
    private CircularImage imgView;
    private LinearLayout carInfoLin, phoneLin, typeLin;

    /**
     * Starts as an empty object so a tap on the phone row before the reply arrives reads a
     * non-null bean.
     */
    OrderInfoB orderInfoB = new OrderInfoB();
    ProgressDialog progressDialog;// 请求、提交 等待动画
    String orderId;
    /**
     * Compared as the strings "1" and "2" in assignAll; any other value adds no type row.
     */
    String whoId;// 订单类型
    String userMsg;// 返回的信息

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.cen01;
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("orderId");// orderId 订单id
        // Missing extras give null here; whoId null then matches neither branch in assignAll.
        whoId = getIntent().getStringExtra("whoId");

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
        imgView = (CircularImage) findViewById(R.id.imgView);
        carInfoLin = (LinearLayout) findViewById(R.id.carInfoLin);
        phoneLin = (LinearLayout) findViewById(R.id.phoneLin);
        // The activity is the listener; onClick dispatches on the view id and only handles
        // phoneLin.
        phoneLin.setOnClickListener(this);
        typeTV = (TextView) findViewById(R.id.typeTV);
        typeLin = (LinearLayout) findViewById(R.id.typeLin);
    }

    @Override
    protected void assignView() {
        gainOrderInfo();
        // Only makes the payment line visible; its text stays as in the layout until assignAll
        // fills it.
        payTypeTV.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only after a reply with res 1, so every getter here reads the freshly parsed
     * orderInfoB.
     */
    public void assignAll() {
        Glide.with(this).load(orderInfoB.getImageurl()).into(imgView);

        // "1" shows the row with getNjtype under a type label, "2" shows it with getYhcate under a
        // category label; other values leave typeLin as the layout set it.
        if ("1".equals(whoId)) {
            typeLin.setVisibility(View.VISIBLE);
            typeTV.setText("类型：" + orderInfoB.getNjtype());
        } else if ("2".equals(whoId)) {
            typeLin.setVisibility(View.VISIBLE);
            typeTV.setText("分类：" + orderInfoB.getYhcate());
        }

        // The car block appears only for a non-empty car number; null or "" hides it, so the car
        // fields below are filled but not seen.
        if (orderInfoB.getCarnumber() != null && !"".equals(orderInfoB.getCarnumber())) {
            carInfoLin.setVisibility(View.VISIBLE);
        } else {
            carInfoLin.setVisibility(View.GONE);
        }

        orderStuTV.setText(orderInfoB.getStatus());
        nameTV.setText(orderInfoB.getShopname());
        addrTV.setText(orderInfoB.getAddress());
        priceTV.setText(orderInfoB.getOrderprice());
        orderNumTV.setText("订单号：" + orderInfoB.getSerialnumber());
        payNumTV.setText("消费码：" + orderInfoB.getCode());
        // The status is shown twice, in the header and on the payment line.
        payConTV.setText(orderInfoB.getStatus());
        timeTV.setText("预约时间：" + orderInfoB.getStartdate());
        payTypeTV.setText("支付方式：" + orderInfoB.getPayway());
        carNumTV.setText(orderInfoB.getCarnumber());
        fourNumTV.setText(orderInfoB.getFramenumber());
        carPeoTV.setText(orderInfoB.getContactname() + ":" + orderInfoB.getContactmobile());
        carTypeTV.setText(orderInfoB.getCarbrand());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneLin:

                // "".equals is null-safe, so a null mobile reaches the second test; both empty and
                // null give the toast instead of the dialog.
                if ("".equals(orderInfoB.getMobile()) || orderInfoB.getMobile() == null) {
                    ToastUtil.toast(OrderInfoActivity.this, "暂无商家电话");
                } else {
                    phoneDialog(orderInfoB.getMobile());
                }
                break;
        }
    }

    /**
     * Same dialog as in the order list: it shows the number and, on confirm, opens the dialer with
     * it without placing the call.
     */
    public void phoneDialog(final String phone) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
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

    // 获取订单详情接口
    public void gainOrderInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(OrderInfoActivity.this, "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(OrderInfoActivity.this, "token"));
        map.put("serialnumber", orderId);

        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.OrderInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Replaces orderInfoB with the parsed reply; a parse error sends code 100,
                    // which only closes the dialog and leaves the screen unfilled.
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
                // Network failures reuse code 1002, so the error text is shown as a toast just
                // like a server message.
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    // 设置数据
    Handler handler = new Handler() {
        // Closes the dialog first for every code, then fills the views or toasts userMsg.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:// 返回信息成功
                    assignAll();
                    break;
                case 1002:
                    ToastUtil.toast(OrderInfoActivity.this, userMsg);
                    break;
                default:
                    break;
            }
        }
    };

}
