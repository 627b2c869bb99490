/*
 * Routes every result the plugin reports to a single game listener: each typed method maps to a
 * name constant, and call logs the result and then forwards it when a listener is set. The
 * instance is created on the first getInstance.
 */
package com.mellerel.framework;

import com.mellerel.framework.util.MelleRelLog;

/**
 * Hands each result of the plugin to the one listener that the game registers.
 */
public class CallBackListenerManager {
    public static final String INIT = "init";
    public static final String CHECK_VERSION = "checkVersion";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String PAY = "pay";
    public static final String EXIT_GAME = "exitGame";

    /**
     * What the game implements: name is one of the constants above; type is 0 for the results
     * that have none.
     */
    public interface CallBackListener {
        /**
         * In PluginTools, code 1 is a successful login, -10106 a failed login and -10204 a failed
         * order.
         */
        void onResult(String name, String msg, int code, int type);
    }

    private static CallBackListenerManager instance = null;
    private CallBackListener listener;

    private CallBackListenerManager() {
    }

    public static CallBackListenerManager getInstance() {
        if (instance == null) {
            instance = new CallBackListenerManager();
        }
        return instance;
    }

    public void setListener(CallBackListener listener) {
        // Replaces any earlier listener, so only one ever receives results.
        this.listener = listener;
    }

    private void call(String name, String msg, int code, int type) {
        MelleRelLog.d("CallBackListenerManager", name + ": " + code + ", " + type + ", " + msg);
        // Results reported before setListener are dropped, kept only in the log when the log is
        // on.
        if (listener != null) {
            listener.onResult(name, msg, code, type);
        }
    }

    public void callPlatformInitResult(String msg, int code) {
        call(INIT, msg, code, 0);
    }

    public void callCheckVersionResult(String msg, int code, int type) {
        call(CHECK_VERSION, msg, code, type);
    }

    public void callLoginResult(String msg, int code) {
        call(LOGIN, msg, code, 0);
    }

    public void callLogoutResult(String msg, int code, int type) {
        call(LOGOUT, msg, code, type);
    }

    public void callPayResult(String msg, int code) {
        call(PAY, msg, code, 0);
    }

    public void callExitGameResult(String msg, int code) {
        call(EXIT_GAME, msg, code, 0);
    }
}
