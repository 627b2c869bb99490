package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

/**
 * Stand-in for the channel SDK's callback holder (not to be had): MatrixCallBack is given the
 * function codes that the SDK pushes.
 */
public class CPCallBackMgr {

    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String functionParams);
    }
}
