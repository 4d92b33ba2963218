/*
 * Signs a user in with a phone number and password. The fields start filled from the saved "user"
 * and "pass" preferences. The login button runs contentLog, and when both fields are non-empty,
 * submitLog posts the credentials. The HTTP callback stores results in fields and sends a message
 * code to the handler, which dismisses the progress dialog and then either opens MainActivity or
 * shows a toast. The register and forgot-password links open their own screens, and Back must be
 * pressed twice within two seconds to quit.
 */
package com.cynolia.chezhijie;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends CommonActivity {
    private EditText phoneET,passET;
    private TextView registerTV,forgetTV;
    private Button loginBtn;
    Intent intent = null;
    String userMsg,phone,pass;
    ProgressDialog progressDialog;
    ResultInfo resultInfo = new ResultInfo();
    /**
     * This is created in a field initializer, so it is bound to the thread that constructs the
     * activity and runs its switch there. Every message first dismisses the dialog. A code with no
     * case, such as 100 from a parse error, does nothing more.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null)
                progressDialog.DisMiss();
            switch (msg.what) {
                case 1001:
                    intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1002:
                    // userMsg is written in the callback before the message is sent, so by the
                    // time this runs it holds either the server message or the failure text.
                    ToastUtil.toast(LoginActivity.this,userMsg);
                    break;
            }
        }
    };
    @Override
    protected void initView() {
        phoneET = (EditText) findViewById(R.id.phoneET);
        passET = (EditText) findViewById(R.id.passET);
        registerTV = (TextView) findViewById(R.id.registerTV);
        forgetTV = (TextView) findViewById(R.id.forgetTV);
        registerTV.setOnClickListener(this);
        forgetTV.setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        /*默认显示用户账号密码*/
        String user = SharePreferenceUtil.getFromSP(this,"user");
        // This local shadows the field pass, which only contentLog fills.
        String pass = SharePreferenceUtil.getFromSP(this,"pass");
        phoneET.setText(user);
        passET.setText(pass);
    }

    @Override
    protected void assignView() {

    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registerTV:
                intent = new Intent(this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetTV:
                intent = new Intent(this,ForgetPassActivity.class);
                startActivity(intent);
                break;
            case R.id.loginBtn:
                if (contentLog()) {
                    submitLog();
                }
                break;
        }
    }

    /*判断用户输入是否合法*/
    public boolean contentLog(){
        // Both values are trimmed, so input made only of spaces counts as empty. The phone is
        // checked first, so at most one toast shows.
        phone = phoneET.getText().toString().trim();
        pass = passET.getText().toString().trim();
        if ("".equals(phone)) {
            ToastUtil.toast(this,"请输入手机号");
            return false;
        }else if ("".equals(pass)) {
            ToastUtil.toast(this,"请输入密码");
            return false;
        }else {
            return true;
        }
    }
    /*提交*/
    public void submitLog() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginname",phone);
        params.put("loginpwd",pass);
        // clientid comes from the stored "cid" preference, and clienttype is fixed at "1".
        params.put("clientid",SharePreferenceUtil.getFromSP(this,"cid"));
        params.put("clienttype","1");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.Login, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result,ResultInfo.class);
                    // Only res equal to 1 counts as success. The entered credentials and the
                    // returned token are then saved, and later requests such as PerInforActivity's
                    // read that token from preferences.
                    if (resultInfo.getRes() == 1) {
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"user",phone);
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"pass",pass);
                        SharePreferenceUtil.saveToSP(LoginActivity.this,"token",resultInfo.getToken());
                        handler.sendEmptyMessage(1001);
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
                userMsg = ex;
                handler.sendEmptyMessage(1002);
            }
        });
    }
    /*如果捕捉到了按键事件，则会调用onKeyDown，第一个参数即为按下的键的键值。*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 ignores key repeats from holding Back, so one long press cannot
        // count as the two presses needed to quit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitByClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /*在onKeyDown()方法中，除去对点击BACK键做处理之外的部分我们直接调用了父类的onKeyDown()方法来响应BACK键默认的操作。*/
    private static boolean isExit = false;
    private void exitByClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // This is a second press within the window: the screen finishes, then the process ends
            // through System.exit(0).
            finish();
            System.exit(0);
        }
    }


}
