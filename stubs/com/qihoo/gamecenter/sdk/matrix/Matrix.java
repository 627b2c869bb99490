package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the channel's sign-in and pay SDK, which is not to be had and is not rebuilt. It
 * records what the plugin calls, and answers each screen with the answer set for its function
 * code, else as a player who closes it: login and switch cancelled, pay unpaid, exit closed.
 */
public class Matrix {
    public static final List<String> calls = new ArrayList<String>();
    public static final List<Intent> intents = new ArrayList<Intent>();
    public static final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    private static final Map<Integer, String> answers = new HashMap<Integer, String>();
    private static CPCallBackMgr.MatrixCallBack callBack;
    private static Context context;

    /**
     * The answer for every later screen of that function code; only a test sets a paid one.
     */
    public static void setAnswer(int functionCode, String data) {
        answers.put(functionCode, data);
    }

    /**
     * Pushes a function code to the plugin, as the SDK does (258: the player switches account).
     */
    public static void push(int functionCode, String params) {
        callBack.execute(context, functionCode, params);
    }

    public static void reset() {
        calls.clear();
        intents.clear();
        events.clear();
        answers.clear();
    }

    public static void initInApplication(Application application) {
        calls.add("initInApplication");
    }

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack matrixCallBack, boolean flag) {
        context = activity;
        callBack = matrixCallBack;
        push(2091, "");
    }

    public static void setKillAppTag(boolean kill) {
        calls.add("setKillAppTag " + kill);
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        invokeActivity(activity, intent, callback);
    }

    /**
     * In this stub the callback runs inside this call, on the caller's thread, so the plugin's
     * result is already reported when invokeActivity returns. The real SDK opens a screen instead
     * and answers later, after the player acts.
     */
    public static void invokeActivity(Context activity, Intent intent, IDispatcherCallback callback) {
        intents.add(intent);
        int functionCode = intent.getIntExtra("function_code", 0);
        if (callback == null) {
            return;
        }
        if (answers.containsKey(functionCode)) {
            callback.onFinished(answers.get(functionCode));
        } else if (functionCode == 1025) {
            callback.onFinished("{\"error_code\":-1,\"error_msg\":\"unpaid\"}");
        } else if (functionCode == 2050) {
            callback.onFinished("{\"which\":0}");
        } else {
            callback.onFinished("{\"errno\":-1}");
        }
    }

    public static void statEventInfo(Context context, HashMap<String, String> map) {
        events.add(map);
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onStart(Activity activity) {
        calls.add("onStart");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void destroy(Activity activity) {
        calls.add("destroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }
}
