/*
 * Unbound service whose onCreate starts X5 kernel preloading with no callback, then stops itself
 * at once without waiting for the preload.
 */
package com.m602.awcqsj.tbsx5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 预加载X5内核
 */
public class FirstLoadingX5Service extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        //也可以在Application中预加载
        QbSdk.preInit(this,null);
        super.onCreate();
        stopSelf();
    }
}
