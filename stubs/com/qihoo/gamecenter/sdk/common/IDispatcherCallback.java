package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the channel SDK's callback (not to be had): given what a screen answered.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
