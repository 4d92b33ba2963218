/*
 * Fixes the start-up order for screens: onCreate sets the layout from getContentViewResId, then
 * calls initView to find views and assignView to fill them. Subclasses also supply onClick and a
 * title that only BaseActivity uses.
 */
package com.cynolia.tollclass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 无标题栏的基类：页面布局自带标题栏（BaseActivity 在它上面加标题栏）
 */
public abstract class CommonActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        initView();
        assignView();
    }

    /**
     * 页面布局
     */
    protected abstract int getContentViewResId();

    /**
     * 查找控件
     */
    protected abstract void initView();

    /**
     * 给控件赋值
     */
    protected abstract void assignView();

    /**
     * 标题（此基类不显示）
     */
    protected abstract int getActivityTitle();
}
