/*
 * Application subclass with multidex support that starts the MelleRelManager framework and the
 * Matrix library. attachBaseContext turns logging on and hands the base context to the manager
 * before onCreate runs. onCreate then initialises the manager with the application context,
 * switches logging off, calls super, and initialises Matrix last.
 */
package com.mellerel.openapi;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.util.MelleRelLog;

public class MelleRelApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 开启日志
        MelleRelManager.getInstance().isOpenLog(true);
        MelleRelLog.d("melleRel: MainApplication", "onCreate");
        MelleRelManager.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        MelleRelLog.e("melleRel: MainApplication", "onCreate");
        MelleRelManager.getInstance().applicationOnCreate(getApplicationContext());
        MelleRelManager.getInstance().isOpenLog(false);
        super.onCreate();


        /**
         * 初始化Matrix
         */
        Matrix.initInApplication(this);
    }
}
