/*
 * Application setup that runs the framework's onCreate first, then passes the application context
 * to x.Ext and LocalDisplay.
 */
package com.cynolia.chezhijie;

import android.app.Application;

import org.xutils.x;

import in.srain.cube.util.LocalDisplay;

/**
 * 应用入口：初始化xUtils和屏幕尺寸（LocalDisplay.dp2px）
 */
public class CarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        LocalDisplay.init(this);
    }
}
