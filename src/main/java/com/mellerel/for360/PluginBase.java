/*
 * Builds the intents and JSON objects the plugin hands to the game-center SDK's ContainerActivity,
 * and reads the JSON strings that activity returns. getLoginIntent and getSwitchIntent differ only
 * in function code (257 versus 258) and in the autologin_noui extra, which only the login intent
 * sets. After a login-style callback, callers check isCancelLogin first, then use
 * parseAccessTokenFromLoginResult to pull out the token, and getLoginParams to wrap it for
 * verification. getPayIntent flattens a GameData snapshot plus the order details into one Bundle
 * under function code 1025.
 */
package com.mellerel.for360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.mellerel.framework.data.GameData;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {

        /**
         * isLandScape is stored under screen_orientation as given; PluginImpl sets it to true when
         * the orientation setting is "0".
         */
        public static Intent getLoginIntent(Activity activity,boolean isLandScape) {
                Intent intent = new Intent(activity, ContainerActivity.class);
                intent.putExtra("screen_orientation", isLandScape);
                intent.putExtra("function_code", 257);
                intent.putExtra("show_autologin_switch", true);
                intent.putExtra("autologin_noui", false);
                return intent;
        }

        public static Intent getSwitchIntent(Activity activity,boolean isLandScape) {
                Intent intent = new Intent(activity, ContainerActivity.class);
                intent.putExtra("screen_orientation", isLandScape);
                intent.putExtra("function_code", 258);
                intent.putExtra("show_autologin_switch", true);
                return intent;
        }

        /**
         * A null token is stored as an empty string, so the key is always present. If put fails,
         * the exception is only logged and the object is still returned.
         */
        public static JSONObject getLoginParams(String access_token){
                JSONObject jsonObject = new JSONObject();
                try {
                        jsonObject.put("access_token", access_token == null ? "" : access_token);
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                return jsonObject;
        }

        /**
         * Returns true when the parsed JSON has no integer errno or its errno is -1. For example,
         * {"errno":0} gives false. Input that cannot be parsed is caught and also gives false, so
         * callers go on to token parsing.
         */
        public static boolean isCancelLogin(String data){
                try {
                        JSONObject jsonObject = new JSONObject(data);
                        int errno = jsonObject.optInt("errno", -1);
                        if (-1 == errno) {
                                return true;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return false;
        }


        /**
         * Expects {"data":{"access_token":...}}. A missing data object, a missing token or invalid
         * JSON is caught and yields null, which callers test with TextUtils.isEmpty.
         */
        public static String parseAccessTokenFromLoginResult(String data){
                String access_token = null;
                try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        access_token = dataObj.getString("access_token");
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return access_token;
        }

    /**
     * The account id fills qihoo_user_id, app_user_id and app_ext_1. The role level must parse as
     * an int, or Integer.valueOf throws out of this method. SERVER_ID uses the opSid game data
     * entry when present and the server id otherwise.
     */
    public static Intent getPayIntent(Activity activity,boolean isLandScape,GameData gameData,String goodsPrice,String goodsName,String goodsId,String notifyUrl,
                                      String appName,String orderId,int exchangeRate,String gameMoneyName) {
                Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);//设置横竖屏
        bundle.putString("qihoo_user_id", gameData.getAccountId()); // 用户id

        bundle.putString("amount", goodsPrice);
        bundle.putString("product_name", goodsName);
        bundle.putString("product_id", goodsId);

        bundle.putString("notify_uri", notifyUrl);
        bundle.putString("app_name", appName);
        bundle.putString("app_user_name", gameData.getRoleName());
        bundle.putString("app_user_id", gameData.getAccountId());

        bundle.putString("app_order_id", orderId);
        bundle.putString("app_ext_1", gameData.getAccountId());

        bundle.putInt("function_code", 1025);

        bundle.putInt("PRODUCT_COUNT", 1);//设置商品数量为1
        bundle.putString("SERVER_ID", gameData.getData("opSid",gameData.getServerId()));//区服ID
        bundle.putString("SERVER_NAME", gameData.getServerName());//区服名称
        bundle.putInt("EXCHANGE_RATE", exchangeRate);//游戏币兑换比例
        bundle.putString("GAMEMONEY_NAME", gameMoneyName);
        bundle.putString("ROLE_ID", gameData.getRoleId());
        bundle.putString("ROLE_NAME", gameData.getRoleName());
        bundle.putInt("ROLE_GRADE", Integer.valueOf(gameData.getRoleLevel()));//角色等级
        // The balance is a fixed 10000 and is not read from gameData. The vip and party-name
        // entries fall back to "10" and a fixed name when absent.
        bundle.putInt("ROLE_BALANCE", 10000);//角色余额
        bundle.putString("ROLE_VIP", gameData.getData("vip","10"));//角色vip等级
        bundle.putString("ROLE_USERPARTY", gameData.getData("partyname","幽灵大师"));//所属帮派、企业、部落、家族等

        // The caller launches this intent through Matrix.invokeActivity; this method only builds
        // it.
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(bundle);

                return intent;
        }

}
