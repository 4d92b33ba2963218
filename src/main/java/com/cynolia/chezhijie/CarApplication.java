package com.cynolia.chezhijie;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils
 */
public class CarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
