/*
 * Collects a user's car details and submits them to the server. The brand and model come back from
 * BrandActivity through onActivityResult, and the first-registration date comes from a
 * TimeSelector dialog. The plate number, contact, phone and frame digits are typed in, while the
 * plate area is read from its TextView. The confirm button runs contentSub, which checks each
 * field in order, and then submitCar posts them with the saved token. The handler closes the
 * screen on success or toasts the message, and the skip link closes the screen without submitting.
 */
package com.cynolia.chezhijie;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

public class PerInforActivity extends BaseActivity {
    private TextView jumpTV,carTypeTV,carTimeTV,carAreaTV;
    private EditText carNumET,cPeoET,cPhoneET,carFourET;
    private Button sureBtn;
    private TimeSelector timeSelector;
    /**
     * Request code for the brand picker; onActivityResult accepts only results that carry this
     * code.
     */
    private static final int CARTYPE = 0x00;
    ResultInfo resultInfo = new ResultInfo();
    Intent intent = null;
    String carType,carTime,carArea,carNum,cPeo,cPhone,carFour,brandId,typeId,typeName,userMsg;
    ProgressDialog progressDialog;
    /**
     * Every message first dismisses the progress dialog. 1003 means success and closes the screen,
     * and 1002 toasts userMsg. Any other code, such as 100 from a parse error, only dismisses the
     * dialog.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null)
                progressDialog.DisMiss();
            switch (msg.what) {
                case 1002:
                    ToastUtil.toast(PerInforActivity.this,userMsg);
                    break;
                case 1003:
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void initView() {
        jumpTV = (TextView) findViewById(R.id.jumpTV);
        carTypeTV = (TextView) findViewById(R.id.carTypeTV);
        carTimeTV = (TextView) findViewById(R.id.carTimeTV);
        carAreaTV = (TextView) findViewById(R.id.carAreaTV);
        jumpTV.setOnClickListener(this);
        carTypeTV.setOnClickListener(this);
        carTimeTV.setOnClickListener(this);
        carAreaTV.setOnClickListener(this);
        carNumET = (EditText) findViewById(R.id.carNumET);
        cPeoET = (EditText) findViewById(R.id.cPeoET);
        cPhoneET = (EditText) findViewById(R.id.cPhoneET);
        carFourET = (EditText) findViewById(R.id.carFourET);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);

        // The chosen time is written straight into carTimeTV, which is where contentSub later
        // reads carTime from. Selection is limited to 1990-01-01 through 2100-12-31, in
        // year-month-day mode with looping turned on.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                carTimeTV.setText(time);
            }
        }, "1990-01-01 00:00", "2100-12-31 00:00");
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.setIsLoop(true);
    }

    @Override
    protected void assignView() {

    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_per_infor;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.per_carinfo;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jumpTV:
                finish();
                break;
            case R.id.carTypeTV:
                intent = new Intent(PerInforActivity.this,BrandActivity.class);
                // The picker is started for a result, so the chosen brand and model come back to
                // onActivityResult under CARTYPE.
                PerInforActivity.this.startActivityForResult(intent, CARTYPE);
                break;
            case R.id.carTimeTV:
                timeSelector.show();
                break;
            case R.id.sureBtn:
                if (contentSub()) {
                    submitCar();
                }
                break;
        }
    }
    /*判断用户输入是否合法*/
    public boolean contentSub(){
        carType = carTypeTV.getText().toString().trim();
        carTime = carTimeTV.getText().toString().trim();
        carArea = carAreaTV.getText().toString().trim();
        carNum = carNumET.getText().toString().trim();
        cPeo = cPeoET.getText().toString().trim();
        cPhone = cPhoneET.getText().toString().trim();
        carFour = carFourET.getText().toString().trim();
        // Fields are checked in on-screen order, and only the first empty one is reported. Values
        // are trimmed, so input made only of spaces counts as empty.
        if ("".equals(carType)) {
            ToastUtil.toast(this,"请选择品牌");
            return false;
        }else if ("".equals(carTime)) {
            ToastUtil.toast(this,"请选择首次上牌时间");
            return false;
        }else if ("".equals(carArea)) {
            ToastUtil.toast(this,"请选择车牌地区");
            return false;
        }else if ("".equals(carNum)) {
            ToastUtil.toast(this,"请填写车牌号码");
            return false;
        }else if ("".equals(cPeo)) {
            ToastUtil.toast(this,"请输入联系人");
            return false;
        }else if ("".equals(cPhone)) {
            ToastUtil.toast(this,"请输入联系号码");
            return false;
        }else if ("".equals(carFour)) {
            ToastUtil.toast(this,"请输入车架后四位");
            return false;
        }else {
            return true;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored. On success, the brand and model
        // ids are kept for submitCar, and the model name fills carTypeTV, which is what the first
        // check in contentSub reads.
        if (resultCode == RESULT_OK && requestCode == CARTYPE) {
            brandId = data.getExtras().getString("brandId");
            typeId = data.getExtras().getString("typeId");
            typeName = data.getExtras().getString("typeName");
            carTypeTV.setText(typeName);
        }

    }

    /*提交车辆信息*/
    public void submitCar() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> params = new HashMap<String, String>();
        // LoginActivity saves this token after a successful login.
        params.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        params.put("brandid", brandId);
        params.put("modelid", typeId);
        params.put("cardate",carTime);
        // Area and plate number are joined with no separator, so area "A" and number "12345" are
        // sent as "A12345".
        params.put("carnumber",carArea + carNum);
        params.put("contactname",cPeo);
        params.put("contactmobile",cPhone);
        params.put("framenumber",carFour);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.PerCarInfo, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result,ResultInfo.class);
                    // res equal to 1 is success. Otherwise the server's msg is stored in userMsg
                    // before the message is sent, so the handler can toast it.
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    }else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }
            @Override
            public void onFail(String ex) {
                // The failure text is toasted through the same 1002 path as a server rejection.
                userMsg = ex;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
