/*
 * Sends JSON requests to the platform server and turns its answers into login results, pay
 * failures or an order for the plugin. Each public call builds its request body; request then
 * starts a thread that runs post and hands the parsed answer back, through a main-looper handler,
 * to an Answer that decides what to report. filterInteger and getExceptionInfo are standalone
 * helpers.
 */
package com.elvano.su.platform.utils;

import android.os.Handler;
import android.os.Looper;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.MelleRelLog;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Talks to the platform server, whose addresses are the "loginurl" and "orderurl" of the settings'
 * "platform" section. Requests run off the main thread; results come back on it.
 */
public class PluginTools {
    private static final String TAG = "PluginTools";

    /**
     * The server answers {"code":1,...} with the account for the channel's login params; the
     * answer is the login result, or -10106 when the server refuses or can't be reached.
     */
    public static void loginVerify(String uid, JSONObject params) {
        JSONObject request = new JSONObject();
        try {
            request.put("uid", uid);
            request.put("params", params);
        } catch (Exception e) {
            MelleRelLog.e(TAG, getExceptionInfo(e));
        }
        request("loginurl", request, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // optInt gives 0 when "code" is missing or not numeric, so only an explicit 1
                // counts as success. On failure, the answer's JSON follows the "|" in the message,
                // or "null" when there was none; for example, {"code":0} is reported with code
                // -10106.
                if (answer != null && answer.optInt("code") == 1) {
                    CallBackListenerManager.getInstance().callLoginResult(answer.toString(), 1);
                } else {
                    CallBackListenerManager.getInstance().callLoginResult("登录验证失败|" + answer, -10106);
                }
            }
        });
    }

    /**
     * Asks the server for an order; its relpid and orderId go to callback, or a failed pay
     * (-10204) is reported when none comes back.
     */
    public static void getOrderId(String jarName, int price, int channelId, String productId, String productName,
                                  String customData, GameData gameData, final BaseTools.IOrderIdSuccessCallBack callback) {
        JSONObject request = new JSONObject();
        // A failing step, such as a null gameData, is only logged, and the request still goes out
        // with the fields put so far.
        try {
            request.put("jarName", jarName);
            request.put("price", price);
            request.put("channelId", channelId);
            request.put("productId", productId);
            request.put("productName", productName);
            request.put("customData", customData);
            request.put("accountId", gameData.getAccountId());
            request.put("roleId", gameData.getRoleId());
            request.put("serverId", gameData.getServerId());
        } catch (Exception e) {
            MelleRelLog.e(TAG, getExceptionInfo(e));
        }
        request("orderurl", request, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // Success also needs an "orderId" key. callback runs only in that case; otherwise
                // the game gets a pay result of -10204 and callback is never called.
                if (answer != null && answer.optInt("code") == 1 && answer.has("orderId")) {
                    callback.onSuccess(answer.optString("relpid"), answer.optString("orderId"));
                } else {
                    CallBackListenerManager.getInstance().callPayResult("获取订单号失败|" + answer, -10204);
                }
            }
        });
    }

    public static String getExceptionInfo(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The digits of the server id, of the "opSid" value when useOpSid is true; empty when it has
     * none.
     */
    public static String filterInteger(GameData gameData, boolean useOpSid) {
        // getData falls back only when "opSid" was never set, so an opSid set to null gives null
        // and then an empty result. Example: "S12-03" becomes "1203".
        String serverId = useOpSid ? gameData.getData("opSid", gameData.getServerId()) : gameData.getServerId();
        return serverId == null ? "" : serverId.replaceAll("[^0-9]", "");
    }

    private interface Answer {
        void onAnswer(JSONObject answer);
    }

    /**
     * Posts the request off the main thread and hands the answer (null when there is none) to
     * handler on the main thread.
     */
    private static void request(final String urlKey, final JSONObject request, final Answer handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread because post blocks on the network; each request starts a
                // new thread.
                final JSONObject answer = post(urlKey, request);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onAnswer(answer);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the request to the address set under urlKey; null when there is no JSON answer.
     */
    private static JSONObject post(String urlKey, JSONObject request) {
        // A missing "platform" section or key leaves url null, and the failure that follows is
        // caught below and yields null.
        String url = SdkConfig.getInstance().getMapByName("platform").get(urlKey);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each to connect and to read, so an unreachable server gives null after
            // about that long, and the Answer then reports a failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            // Codes from 400 upward read the error stream, so a JSON error body still reaches the
            // Answer, which rejects it by its code.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // The \\A delimiter makes the whole stream one token. An empty body makes next throw,
            // and text that isn't a JSON object fails below; the catch turns both into null.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            MelleRelLog.d(TAG, url + " answered " + text);
            return new JSONObject(text);
        } catch (Exception e) {
            MelleRelLog.e(TAG, url + ": " + getExceptionInfo(e));
            return null;
        }
    }
}
