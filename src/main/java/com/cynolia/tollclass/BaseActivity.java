/*
 * Gives screens a shared title bar. Its setContentView override wraps the subclass layout inside a
 * base layout with a title and a back button that finishes the screen. It also builds a
 * picture-code dialog whose image reloads from the server on tap and whose confirm button passes
 * the typed text to a listener.
 */
package com.cynolia.tollclass;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cynolia.chezhijie.R;
import com.cynolia.http.Constants;

/**
 * 带标题栏的基类：标题栏（返回、标题）在上，页面布局填入下方容器
 */
public abstract class BaseActivity extends CommonActivity {

    /**
     * 页面布局填入标题栏下方的容器
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        FrameLayout contentFra = (FrameLayout) findViewById(R.id.baseContentFra);
        // CommonActivity.onCreate calls setContentView before initView, so subclass views already
        // sit in this container when they are looked up.
        LayoutInflater.from(this).inflate(layoutResID, contentFra, true);
        TextView titleTV = (TextView) findViewById(R.id.baseTitleTV);
        // A title resource of 0 leaves the title text as the base layout has it.
        if (getActivityTitle() != 0) {
            titleTV.setText(getActivityTitle());
        }
        RelativeLayout returnRel = (RelativeLayout) findViewById(R.id.baseReturnRel);
        returnRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 图形验证码弹窗：点图片换一张，确定后把输入的验证码交给listener
     */
    public void setDialogCode(final String phone, final OnCodeClickListener listener) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_check_code);
        final ImageView codeImg = (ImageView) dialog.findViewById(R.id.codeImg);
        final EditText checkCodeET = (EditText) dialog.findViewById(R.id.checkCodeET);
        Button codeSureBtn = (Button) dialog.findViewById(R.id.codeSureBtn);
        // The image URL carries the phone as its mobile parameter, and the same URL is reused on
        // every tap.
        final String url = Constants.SERVERURL + Constants.validateCode + "?mobile=" + phone;
        loadCodeImg(codeImg, url);
        codeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCodeImg(codeImg, url);
            }
        });
        codeSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; the text is trimmed but not checked,
                // so an empty code can reach the listener.
                dialog.dismiss();
                listener.onCodeClick(checkCodeET.getText().toString().trim());
            }
        });
        dialog.show();
    }

    /**
     * 每次都从服务器取新图，不走缓存
     */
    private void loadCodeImg(ImageView codeImg, String url) {
        Glide.with(this).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(codeImg);
    }

    public interface OnCodeClickListener {
        void onCodeClick(String checkCode);
    }
}
