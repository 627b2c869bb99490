/*
 * Writes the notice's debug messages to Android's log under one tag, with no switch to turn it
 * off.
 */
package com.elvano.noticesdk.utils;

import android.util.Log;

public class NoticeLog {

    public static void d(String msg) {
        Log.d("NoticeSdk", msg);
    }
}
