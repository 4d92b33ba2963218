/*
 * Settings screen with three actions chosen by view id in onClick: clear caches, open the password
 * change screen, or log out to the login screen. Cache clearing runs Glide's disk clear on its own
 * thread and the other clears on the calling thread.
 */
package com.cynolia.mfour;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.LoginActivity;
import com.cynolia.chezhijie.MainActivity;
import com.cynolia.chezhijie.R;
import com.cynolia.chezhijie.RevisePassActivity;
import com.cynolia.http.ToastUtil;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.DataCleanManager;
import com.cynolia.tollclass.SDPath;

import org.xutils.x;

/**
 * 设置
 *
 */
public class SetUpActivity extends BaseActivity {

    private RelativeLayout clearRel, reviseRel;
    private Button outLogBtn;
    Intent intent = null;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_set_up;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.setup;
    }

    @Override
    protected void initView() {

        clearRel = (RelativeLayout) findViewById(R.id.clearRel);
        reviseRel = (RelativeLayout) findViewById(R.id.reviseRel);
        clearRel.setOnClickListener(this);
        reviseRel.setOnClickListener(this);
        outLogBtn = (Button) findViewById(R.id.outLogBtn);
        outLogBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearRel:
                // Glide requires its disk cache to be cleared off the main thread, so that step
                // runs in Mythread while the app data and xUtils image caches are cleared here;
                // the toast can appear before the thread is done.
                new Mythread().start();
                DataCleanManager.cleanApplicationData(SetUpActivity.this, SDPath.getSDPath(SetUpActivity.this));
                x.image().clearCacheFiles();
                x.image().clearMemCache();
                ToastUtil.toast(SetUpActivity.this, "已清除缓存");
                break;
            case R.id.outLogBtn:
                // Opens login first, then finishes this screen and calls
                // MainActivity.finishActivity.
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                MainActivity.finishActivity();
                break;
            case R.id.reviseRel:
                intent = new Intent(this, RevisePassActivity.class);
                startActivity(intent);
                break;
        }
    }

    //清除图片缓存线程
    class Mythread extends Thread {
        /**
         * Clears only Glide's disk cache; memory caches are left alone.
         */
        public void run() {
            Glide.get(SetUpActivity.this).clearDiskCache(); //线程种清除
        }
    }

}
