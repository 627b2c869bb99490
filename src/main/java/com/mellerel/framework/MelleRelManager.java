/*
 * Entry point from the game's Application: applicationOnCreate loads SdkConfig, and isOpenLog
 * switches MelleRelLog. Switch the log on before applicationOnCreate, or SdkConfig's read message
 * and errors are dropped; attachBaseContext only logs.
 */
package com.mellerel.framework;

import android.content.Context;

import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.MelleRelLog;

/**
 * Sets the framework up from the game's Application: the settings are read before any plugin is
 * created.
 */
public class MelleRelManager {
    private static MelleRelManager instance = null;

    private MelleRelManager() {
    }

    public static MelleRelManager getInstance() {
        if (instance == null) {
            instance = new MelleRelManager();
        }
        return instance;
    }

    public void isOpenLog(boolean isOpen) {
        MelleRelLog.setOpen(isOpen);
    }

    public void attachBaseContext(Context base) {
        MelleRelLog.d("MelleRelManager", "attachBaseContext");
    }

    public void applicationOnCreate(Context context) {
        SdkConfig.getInstance().load(context);
    }
}
