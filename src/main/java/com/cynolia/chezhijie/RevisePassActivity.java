/*
 * Changes the signed-in user's password. contentSub validates the old password, the new password
 * and its confirmation, and then revisePass posts them together with the stored token. The network
 * callback parses the JSON reply into ResultInfo and posts to the handler. The handler first
 * dismisses the progress dialog, then toasts userMsg on 1002, or toasts success and closes the
 * screen on 1003.
 */
package com.cynolia.chezhijie;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 修改密码
 */

public class RevisePassActivity extends BaseActivity {
    private EditText oldPassET;
    private EditText newPassET;
    private EditText surePassET;
    private Button sureBtn;
    String oldPass;
    String newPass;
    String surePass;
    /**
     * Set by the callback before 1002 is sent, so the handler toasts that text.
     */
    String userMsg;
    ProgressDialog progressDialog;
    ResultInfo resultInfo = new ResultInfo();
    /**
     * Bound to the thread that creates the activity, so the toast and finish run there rather than
     * in the network callback. Message 100, sent after a parse failure, matches no case and only
     * closes the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null)
                progressDialog.DisMiss();
            switch (msg.what) {
                case 1002:
                    ToastUtil.toast(RevisePassActivity.this, userMsg);
                    break;
                case 1003:
                    ToastUtil.toast(RevisePassActivity.this, "修改成功");
                    finish();
                    break;
            }

        }
    };
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_revise_pass;
    }

    @Override
    protected void initView() {
        oldPassET = (EditText) findViewById(R.id.oldPassET);
        newPassET = (EditText) findViewById(R.id.newPassET);
        surePassET = (EditText) findViewById(R.id.surePassET);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    protected int getActivityTitle() {
        return R.string.revise_pass;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sureBtn:
                if (contentSub()) {
                    revisePass();
                }
                break;
        }
    }

    /**
     * Stops at the first problem, checking old, new, confirmation and match in that order, with
     * one toast for each. Values are trimmed first, so a field of spaces counts as empty. Old and
     * new are not compared, so reusing the same password passes.
     */
    public boolean contentSub() {
        oldPass = oldPassET.getText().toString().trim();
        newPass = newPassET.getText().toString().trim();
        surePass = surePassET.getText().toString().trim();

        if ("".equals(oldPass)) {
            ToastUtil.toast(this, "请输入旧密码");
            return false;
        }
        if ("".equals(newPass)) {
            ToastUtil.toast(this, "请输入新密码");
            return false;
        }
        if ("".equals(surePass)) {
            ToastUtil.toast(this, "请再次输入密码");
            return false;
        }
        if (!newPass.equals(surePass)) {
            ToastUtil.toast(this, "两次新密码不一样");
            return false;
        }
        return true;
    }

    public void revisePass() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(RevisePassActivity.this, "");
        Map<String, String> map = new HashMap<>();
        // Reads the token saved under the key "token", for example by RegisterActivity after a
        // successful registration.
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("old", oldPass);
        map.put("newpwd", newPass);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.RevisePass, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A res of 1 means the change was accepted and sends 1003; any other res sends
                    // 1002 with the server's message.
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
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
