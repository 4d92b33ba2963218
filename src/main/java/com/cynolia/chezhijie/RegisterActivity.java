/*
 * Collects a phone number, a verification code and a password entered twice, then requests a code
 * and submits the registration over HTTP POST. Both requests show a progress dialog, parse the
 * JSON reply into ResultInfo inside the callback, store any message in userMsg, and post a
 * numbered message to the handler. The handler dismisses the dialog and acts on the number: 1001
 * starts the 60-second resend countdown, 1002 toasts userMsg, and 1003 opens PerInforActivity and
 * closes this screen. A code request only goes out after contentCode passes, and registration only
 * after contentReg passes; both read the phone field again each time.
 */
package com.cynolia.chezhijie;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {
    private EditText phoneET;
    private EditText codeET;
    private EditText passET;
    private EditText passOneET;
    private Button codeBtn;
    private Button nextBtn;
    private CheckBox checkXY;
    private TextView regxyTV;
    private ImageView visImg;

    Intent intent = null;
    /**
     * Filled from the trimmed fields by contentReg and contentCode; the request methods send these
     * copies, not the live field text.
     */
    String phone;
    String pass;
    String passOne;
    String code;
    /**
     * Written by the network callbacks just before they send 1002, so the handler toasts the text
     * of the latest failure.
     */
    String userMsg;
    ProgressDialog progressDialog;
    private TimeCount time;
    ResultInfo resultInfo = new ResultInfo();
    /**
     * Created on the activity's thread, so handleMessage runs there and can touch views even
     * though the network callbacks post to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every message, including 100, which matches no case and
            // so only closes the dialog after a reply that fails to parse.
            if (progressDialog != null)
                progressDialog.DisMiss();
            switch (msg.what) {
                case 1001:
                    // Reached only when the server accepts the code request (res == 1), so a
                    // refused request leaves the button free to press again.
                    time.start();
                    break;
                case 1002:
                    ToastUtil.toast(RegisterActivity.this, userMsg);
                    break;
                case 1003:
                    intent = new Intent(RegisterActivity.this, PerInforActivity.class);
                    startActivity(intent);
                    // Finishing takes registration off the back stack, so pressing back on the
                    // profile screen does not return here.
                    finish();
                    break;
            }

        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // 60000 ms in total with 1000 ms ticks, so the code button stays locked for about a
        // minute.
        time = new TimeCount(60000, 1000);
        phoneET = (EditText) findViewById(R.id.phoneET);
        codeET = (EditText) findViewById(R.id.codeET);
        passET = (EditText) findViewById(R.id.passET);
        passOneET = (EditText) findViewById(R.id.passOneET);
        visImg = (ImageView) findViewById(R.id.visImg);
        visImg.setOnClickListener(this);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        codeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        checkXY = (CheckBox) findViewById(R.id.checkXY);
        regxyTV = (TextView) findViewById(R.id.regxyTV);
        regxyTV.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    protected int getActivityTitle() {
        return R.string.register;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regxyTV://注册协议

                intent = new Intent(RegisterActivity.this, ContentWebActivity.class);
                intent.putExtra("whoId", "2");
                startActivity(intent);
                break;
            case R.id.visImg://密码显示或者隐藏
                // Only the exact text-plus-password combination counts as hidden; any other type,
                // including the visible type set below, is switched back to hidden text, so each
                // tap toggles.
                if (passET.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    // Sets the visible-password variation without TYPE_CLASS_TEXT, so the equality
                    // check above fails on the next tap and the text is hidden again.
                    passET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    passET.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.codeBtn://获取验证码
                // An empty phone field stops here with a toast, and no dialog is shown.
                if (contentCode()) {
                    // setDialogCode receives the phone and a listener; gainCode runs only when
                    // that listener reports a check code, which is then sent along with the phone.
                    setDialogCode(phone, new OnCodeClickListener() {
                        @Override
                        public void onCodeClick(String CheckCode) {
                            gainCode(CheckCode);
                        }
                    });
                }
                break;
            case R.id.nextBtn://注册
                if (contentReg()) {
                    submitReg();
                }
                break;
        }

    }

    /**
     * Checks the phone, code, password, repeat, match and agreement box in that order, and stops
     * at the first failure with a single toast. For example, a filled form with "abc" and "abd"
     * reports the mismatch even if the box is unticked. Fields are trimmed first, so "  " counts
     * as empty and " a" matches "a".
     */
    public boolean contentReg() {
        phone = phoneET.getText().toString().trim();
        pass = passET.getText().toString().trim();
        code = codeET.getText().toString().trim();
        passOne = passOneET.getText().toString().trim();
        if ("".equals(phone)) {
            ToastUtil.toast(this, "请输入手机号");
            return false;
        }
        if ("".equals(code)) {
            ToastUtil.toast(this, "请输入验证码");
            return false;
        }
        if ("".equals(pass)) {
            ToastUtil.toast(this, "请输入密码");
            return false;
        }

        if ("".equals(passOne)) {
            ToastUtil.toast(this, "请再次输入密码");
            return false;
        }
        if (!pass.equals(passOne)) {
            ToastUtil.toast(this, "两次密码不一样");
            return false;
        }
        if (!checkXY.isChecked()) {
            ToastUtil.toast(this, "请勾选注册协议");
            return false;
        }
        return true;
    }

    /**
     * Only checks that the trimmed phone is non-empty, with no format check; it also updates phone
     * so that gainCode sends the current value.
     */
    public boolean contentCode() {
        phone = phoneET.getText().toString().trim();
        if ("".equals(phone)) {
            Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Drives codeBtn during the resend wait: each tick keeps the button unclickable and shows the
     * whole seconds left, and the finish makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            codeBtn.setText("重新获取");
            codeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            codeBtn.setClickable(false);
            // Integer division truncates, so 59400 ms left shows as 59秒.
            codeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //获取验证码
    public void gainCode(String CheckCode) {
        // Each call creates a new dialog and overwrites the field, so the handler dismisses only
        // the most recent one.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RegisterActivity.this, "");
        Map<String, String> map = new HashMap<>();
        map.put("action", "register");
        map.put("mobile", phone);
        map.put("checkCode", CheckCode);
        // A success sends 1001 to start the countdown; a server refusal or onFail sends 1002 with
        // the text to toast; a reply that fails to parse sends 100.
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.GainCode, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception ex) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String err) {
                userMsg = err;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    //提交注册
    public void submitReg() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RegisterActivity.this, "");
        Map<String, String> map = new HashMap<>();
        map.put("loginname", phone);
        map.put("loginpwd", pass);
        map.put("code", code);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.Register, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // The token is saved before 1003 is sent, so the next screen and later
                        // requests, such as the password change, can read it under the key
                        // "token".
                        SharePreferenceUtil.saveToSP(RegisterActivity.this, "token", resultInfo.getToken());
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
            public void onFail(String err) {
                userMsg = err;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
