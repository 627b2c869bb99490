/*
 * A static switch shared by all callers and off by default, so errors are suppressed too until
 * setOpen(true); PluginTools' failures then leave no trace in the log.
 */
package com.mellerel.framework.util;

import android.util.Log;

/**
 * The framework's log: written to android.util.Log only while MelleRelManager has it switched on.
 */
public class MelleRelLog {

    private static boolean isOpen = false;

    public static void d(String tag, String msg) {
        if (isOpen) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isOpen) {
            Log.e(tag, msg);
        }
    }

    public static void setOpen(boolean open) {
        isOpen = open;
    }
}
