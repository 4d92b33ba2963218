/*
 * Resets a password in two requests. Requesting a code first checks the phone field, then asks for
 * a check code through setDialogCode and posts the phone, that check code and action find; success
 * starts a 60-second countdown on the code button. Submitting checks all fields and that both
 * password entries match, then posts the phone, the new password and the code; success finishes
 * the activity. Server callbacks only set userMsg and post messages, and handleMessage dismisses
 * the progress dialog before acting on them.
 */
package com.cynolia.chezhijie;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassActivity extends BaseActivity {
    private EditText phoneET;
    private EditText codeET;
    private EditText passET;
    private EditText passOneET;
    private ImageView visImg;
    private Button codeBtn;
    private Button sureBtn;
    String phone;
    String pass;
    String passOne;
    String code;
    /**
     * Built once in initView with 60000 ms in total and 1000 ms ticks, and restarted on each
     * successful code request.
     */
    private TimeCount time;
    ResultInfo resultInfo = new ResultInfo();
    String userMsg;
    ProgressDialog progressDialog;
    /**
     * Message 1001 starts the countdown, 1002 shows userMsg and 1003 closes the screen; 100 from a
     * parse failure matches no case, so only the dialog is dismissed.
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
                    time.start();
                    break;
                case 1002:
                    com.cynolia.http.ToastUtil.toast(ForgetPassActivity.this, userMsg);
                    break;
                case 1003:
                    ForgetPassActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_forget_pass;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.forget;
    }

    @Override
    protected void initView() {
        time = new TimeCount(60000, 1000);
        phoneET = (EditText) findViewById(R.id.phoneET);
        codeET = (EditText) findViewById(R.id.codeET);

        passET = (EditText) findViewById(R.id.passET);
        passOneET = (EditText) findViewById(R.id.passOneET);
        visImg = (ImageView) findViewById(R.id.visImg);
        visImg.setOnClickListener(this);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        codeBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.visImg:
                // Compares against the exact text-password flags, so any other input type,
                // including the visible-password one set here, switches back to hidden.
                if (passET.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.codeBtn:
                // gainCode sends the phone value stored by contentCode, not a fresh read of the
                // field.
                if (contentCode() == true) {
                    setDialogCode(phone, new OnCodeClickListener() {
                        @Override
                        public void onCodeClick(String checkCode) {
                            gainCode(checkCode);
                        }
                    });
                }
                break;
            case R.id.sureBtn:
                // contentFor also stores phone, pass and code, which submitForget then sends, so
                // it must run first.
                if (contentFor() == true) {
                    submitForget();
                }
                break;
        }
    }

    class TimeCount extends CountDownTimer {//重写 CountDownTimer
        public TimeCount(long millisInFuture, long countDownInterval) {//在这里需要传入两个参数一个是倒计时的总时间
            // 一个是间隔时间
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//每次计时更新按钮上的剩余秒数
            // Each tick disables the button and shows whole seconds left; for example, 59999 ms
            // remaining gives 59 because integer division drops the fraction.
            codeBtn.setClickable(false);
            codeBtn.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {//在这里写计时结束后的执行操作
            // Finishing re-enables the button with retry text so the user can request another
            // code.
            codeBtn.setText("重新获取");
            codeBtn.setClickable(true);
        }
    }

    /**
     * 忘记密码验证信息
     */
    public boolean contentFor() {
        // Values are trimmed first, so a field of only spaces counts as empty, and passwords with
        // leading or trailing spaces are compared and sent without them.
        phone = phoneET.getText().toString().trim();
        pass = passET.getText().toString().trim();
        code = codeET.getText().toString().trim();
        passOne = passOneET.getText().toString().trim();
        // Checks run in the order phone, code, password, repeat, match. Only the first problem is
        // toasted before the method returns false, so an empty phone hides all later errors.
        if ("".equals(phone)) {
            com.cynolia.http.ToastUtil.toast(ForgetPassActivity.this, "请输入手机号");
            return false;
        } else if ("".equals(code)) {
            com.cynolia.http.ToastUtil.toast(ForgetPassActivity.this, "请输入验证码");
            return false;
        } else if ("".equals(pass)) {
            com.cynolia.http.ToastUtil.toast(ForgetPassActivity.this, "请输入密码");
            return false;
        } else if ("".equals(passOne)) {
            com.cynolia.http.ToastUtil.toast(ForgetPassActivity.this, "请再次输入密码");
            return false;
        } else if (!pass.equals(passOne)) {
            com.cynolia.http.ToastUtil.toast(ForgetPassActivity.this, "两次密码不一样");
            return false;
        }
        return true;
    }

    public boolean contentCode() {
        phone = phoneET.getText().toString().trim();
        if ("".equals(phone)) {
            // A phone of only spaces is treated as empty and blocks the code request.
            Toast.makeText(ForgetPassActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    public void gainCode(String checkCode) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(ForgetPassActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        // checkCode is the value entered in the setDialogCode prompt, passed in through its
        // listener.
        map.put("action", "find");
        map.put("mobile", phone);
        map.put("checkCode", checkCode);

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.GainCode, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // res 1 posts 1001 to start the countdown, so the timer starts only after the
                    // server accepts the request.
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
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

    /**
     * 忘记密码提交
     */
    public void submitForget() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(ForgetPassActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        // pass holds the trimmed first entry, which contentFor has confirmed equals the second.
        map.put("newpwd", pass);
        map.put("code", code);

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ForgetPass, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // Only res 1 closes the screen; otherwise the server message is toasted and
                    // the user can correct the input and retry.
                    if (resultInfo.getRes() == 1) {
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
            public void onFail(String error) {
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
