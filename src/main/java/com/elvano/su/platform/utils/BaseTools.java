/*
 * Only holds the callback that PluginTools.getOrderId runs on the main thread once an order comes
 * back.
 */
package com.elvano.su.platform.utils;

/**
 * Callbacks of the platform tools.
 */
public class BaseTools {

    /**
     * Given the platform's order once it has made one.
     */
    public interface IOrderIdSuccessCallBack {
        void onSuccess(String relpid, String orderId);
    }
}
