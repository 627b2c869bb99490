/*
 * Adapts the framework's BasePlugin calls to the game-center SDK's Matrix API and reports outcomes
 * through the shared CallBackListenerManager. init must run first, because it stores the activity
 * and the orientation flag that the login, pay, exit, forum and service methods all build their
 * intents from. Login and logout launch screens built by PluginBase and pass the returned access
 * token to PluginTools.loginVerify. pay first obtains an order id from PluginTools and only then
 * opens the SDK pay screen. Role events and a confirmed exit send a role-info map to
 * Matrix.statEventInfo, and the lifecycle hooks forward to Matrix only once an activity is set.
 */
package com.mellerel.for360;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.su.platform.utils.BasePlugin;
import com.elvano.su.platform.utils.BaseTools;
import com.elvano.su.platform.utils.PluginTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginImpl extends BasePlugin {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PluginImpl instance = null;

	private Activity mActivity;
	private String tag = "360sdk";
	private String jarName = "com.mellerel.for360.PluginImpl";
	/**
	 * Settings for this plugin, looked up by jarName; orientation, notifyurl and gamename are read
	 * from it.
	 */
	private Map<String,String> sdkConfig = null;
	private CallBackListenerManager callBack = null;

	/**
	 * Set inside init's UI-thread runnable, so it stays false until that runnable has run.
	 */
	private boolean isLandScape;

	private PluginImpl() {
		callBack = CallBackListenerManager.getInstance();
		sdkConfig = SdkConfig.getInstance().getMapByName(jarName);
	}

	public static PluginImpl getInstance() {
		if (instance == null) {
			instance = new PluginImpl();
		}
		return instance;
	}

	/**
	 * Stores the activity at once but registers with Matrix on the UI thread. The init result is
	 * reported only when Matrix calls back with code 2091, not when this method returns.
	 */
	@Override
	public void init(Activity mActivity) {
		this.mActivity = mActivity;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isLandScape = sdkConfig.get("orientation").equals("0");
				Matrix.setActivity(mActivity, new CPCallBackMgr.MatrixCallBack() {

					@Override
					public void execute(Context context, int functionCode, String functionParams) {
						// Code 258 runs the same flow as logout(null). Code 2091 reports init
						// success, sets the kill-app tag and then reports the version-check
						// result. Any other code is ignored.
						switch(functionCode){
							case 258:
								logout(null);
								break;
							case 2091:
								callBack.callPlatformInitResult("初始化成功|" + functionCode, 1);
								Matrix.setKillAppTag(true);
								checkVersion();
								break;
							default:
								break;
						}
					}
				}, false);
			}
		});
	}

	/**
	 * Reports a fixed result with status 1 and type 102, because no version check is performed.
	 */
	@Override
	public void checkVersion() {
		callBack.callCheckVersionResult("360没有检查更新接口",
				1,
				102);
	}

	/**
	 * A cancel reports -10105, and an empty token reports -10107. Otherwise nothing is reported
	 * here, and the token goes to PluginTools.loginVerify with an empty first argument.
	 */
	@Override
	public void loginMode2(GameData gameData) {
		Intent intent = PluginBase.getLoginIntent(mActivity,isLandScape);
		Matrix.execute(mActivity, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				if(PluginBase.isCancelLogin(data)) {
					callBack.callLoginResult("360登陆取消|" + data, -10105);
				}else{
					String access_token = PluginBase.parseAccessTokenFromLoginResult(data);
					if(TextUtils.isEmpty(access_token)){
						callBack.callLoginResult("360返回的accessToken为空", -10107);
					}else{
						JSONObject jsonObject = PluginBase.getLoginParams(access_token);
						PluginTools.loginVerify("",jsonObject);
					}
				} 
			}
		});
	}


	/**
	 * Any result that is not a cancel is reported as a success (1, 110) before the token is
	 * checked. An empty token therefore gives a logout success followed by a login result of
	 * -10107.
	 */
	@Override
	public void logout(final GameData gameData) {
		Intent intent = PluginBase.getSwitchIntent(mActivity,isLandScape);
		Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				if(PluginBase.isCancelLogin(data)) {
					callBack.callLogoutResult("360切换账号取消|"+data, -10305, 110);
				}else{
					callBack.callLogoutResult("360切换账号成功", 1, 110);

					String access_token = PluginBase.parseAccessTokenFromLoginResult(data);

					if(TextUtils.isEmpty(access_token)) {
						callBack.callLoginResult("360切换账号返回的accessToken为空|"+data, -10107);
					}else {
						JSONObject jsonObject = PluginBase.getLoginParams(access_token);
						PluginTools.loginVerify("",jsonObject);
					}
				}


			}
		});
	}


	@Override
	public int getLogoutType() {
		return 114;
	}

	/**
	 * The SDK pay screen opens only from the success callback of PluginTools.getOrderId, using the
	 * orderId it returns. If no order id arrives, nothing further happens here.
	 */
	@Override
	public void pay(final int price, final String productId, final String productName, String productDesc,
					String gamemoneyrate, String gamemoneyname, String orderTitle, String customData, final int channelId, final GameData gameData) {

			PluginTools.getOrderId(jarName, price, channelId, productId, productName,customData, gameData, new BaseTools.IOrderIdSuccessCallBack() {
				@Override
				public void onSuccess(final String relpid, final String orderId) {
					// The price is multiplied by 100 and sent as a string, so a price of 6 gives
					// "600". gamemoneyrate is parsed with Integer.valueOf while the intent is
					// being built.
					String goodsPrice= String.valueOf(price * 100);
					String notifyUrl = sdkConfig.get("notifyurl");
					String appName = sdkConfig.get("gamename");

					Intent intent = PluginBase.getPayIntent(mActivity,isLandScape,gameData,goodsPrice,productName,productId,notifyUrl,appName,orderId,Integer.valueOf(gamemoneyrate),gamemoneyname);

					Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {
						@Override
						public void onFinished(String data) {
                            MelleRelLog.d(tag, "360支付回调返回的数据为:" + data);
                            // Empty data reports -10204. Otherwise error_code and error_msg must
                            // both be present, or the JSONException branch reports -10202.
                            if (TextUtils.isEmpty(data)) {
                                callBack.callPayResult("支付返回数据为空", -10204);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int status = jsonObject.getInt("error_code");
                                    String msg = jsonObject.getString("error_msg");
                                    switch (status) {
                                        case 0:
                                            callBack.callPayResult("支付成功|0|" + data, 1);
                                            break;
                                        // Both codes are reported as a logout with status 1 and
                                        // type 109, not as a pay result.
                                        case 4009911:
                                        case 4010201:
                                            callBack.callLogoutResult("支付时,登录已失效|4009911|" + data,
                                                    1,
                                                    109);
                                            break;
                                        default:
                                            // Any other error code reports -10204 with the SDK's
                                            // message appended.
                                            callBack.callPayResult("pay failed:" + msg, -10204);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.callPayResult("支付返回数据格式错误|" + PluginTools.getExceptionInfo(e), -10202);
                                }
                            }
						}
					});
				}
			});
	}

	/**
	 * Launches the SDK screen for function code 2050, and the reply's which value decides the exit
	 * result.
	 */
	@Override
	public void exit(GameData gameData) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				MelleRelLog.d("ComSdkImpl", "mQuitCallback, data is " + data);
				try {
					JSONObject jsonRet = new JSONObject(data);
					// A which of 0 reports 104. Any other value, including -1 when which is
					// missing, sends the exitServer role event and then reports 103. Invalid JSON
					// is only logged, so no exit result is sent in that case.
					int which = jsonRet.optInt("which", -1);
					switch (which) {
						case 0:
							//用户关闭退出页面
							callBack.callExitGameResult("用户关闭退出页面|0|"+data, 104);
							break;
						default:
							doUserInfo(gameData,"exitServer");//退出服务器
							callBack.callExitGameResult("", 103);

							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * onCreatRole, onEnterGame and onLevelUp differ only in the type string passed to doUserInfo.
	 */
	@Override
	public void onCreatRole(GameData gameData){
		MelleRelLog.d(tag,"onCreatRole");
		doUserInfo(gameData,"createRole");
	}

	@Override
	public void onEnterGame(GameData gameData){
		MelleRelLog.d(tag,"onEnterGame");
		doUserInfo(gameData,"enterServer");
	}

	@Override
	public void onLevelUp(GameData gameData){
		MelleRelLog.d(tag,"onLevelUp");
		doUserInfo(gameData,"levelUp");//角色升级
	}

	/**
	 * Fills every field of the role-info map with a fallback. Text fields that are empty or the
	 * literal "null" become "无", and numeric fields that do not parse as an int become "0", with
	 * the raw value logged. Returns without uploading if init has not stored an activity.
	 */
	private void doUserInfo(GameData gameData,String type){
		if (mActivity == null) {
			MelleRelLog.d(tag,"在"+type+"的时候，获取的mActivity为空,停止上传信息");
			return;
		}
		// zoneId stays "0" when filterInteger returns an empty or null string.
		String zoneId = "0";
		String filteredZoneId = PluginTools.filterInteger(gameData, false);
		if(!TextUtils.isEmpty(filteredZoneId)){
			zoneId = filteredZoneId;
		}
		String zoneName = gameData.getServerName();
		if(TextUtils.isEmpty(zoneName) || "null".equals(zoneName)){
			zoneName = "无";
		}
		// roleId is passed through as given, with no fallback.
		String roleId = gameData.getRoleId();
		String roleName = gameData.getRoleName();
		if(TextUtils.isEmpty(roleName) || "null".equals(roleName)){
			roleName = "无";
		}
		String professionId = "0";
        // The parse only validates and its result is discarded. For example, "12" is kept as "12",
        // while "abc" or "" becomes "0".
        try{
                professionId = gameData.getData("professionid", "0");
                Integer.parseInt(professionId);
        }
        catch(Exception e)
        {
        	professionId = "0";
        	MelleRelLog.e(tag, "professionid="+gameData.getData("professionid", "0"));
        }
		String professionName = gameData.getData("profession", "无");
		if(TextUtils.isEmpty(professionName) || "null".equals(professionName)){
			professionName = "无";
		}
		
		String gender = gameData.getData("gender", "无");
		if(TextUtils.isEmpty(gender) || "null".equals(gender)){
			gender = "无";
		}
		
		// The role level follows the same validate-or-"0" rule, and getRoleLevel is read again for
		// the log line.
		String rolelevel = "0";
		try{
			 rolelevel = gameData.getRoleLevel();
			 Integer.parseInt(rolelevel);
		}
        catch(Exception e){
        	rolelevel = "0";
        	MelleRelLog.e(tag, "roleLevel="+gameData.getRoleLevel());
        }
		// power, vip, partyid and partyroleid follow the same rule using Integer.valueOf, so a vip
		// of "v3" is replaced by "0".
		String power = "0";
        try{
	        power = gameData.getData("power", "0");
	     	Integer.valueOf(power) ;
        }
        catch(Exception e){
        	power = "0";
        	MelleRelLog.e(tag, "power="+gameData.getData("power", "0"));
        }
		String vip = "0";
        try{
	        vip = gameData.getData("vip", "0");
		 	Integer.valueOf(vip) ;
        }
        catch(Exception e)
        {
        	vip = "0";
        	MelleRelLog.e(tag, "vip="+gameData.getData("vip", "0"));
        }
		
		String partyId = "0";
        try{
	    	partyId = gameData.getData("partyid", "0");
		 	Integer.valueOf(partyId) ;
        }
        catch(Exception e)
        {
        	partyId = "0";
        	MelleRelLog.e(tag, "partyid="+gameData.getData("partyid", "0"));
        }
		String partyName = gameData.getData("partyname", "无");
		if(TextUtils.isEmpty(partyName) || "null".equals(partyName)){
			partyName = "无";
		}
		String partyRoleId = "0";
        try{
	    	partyRoleId = gameData.getData("partyroleid", "0");
		 	Integer.valueOf(partyRoleId) ;
        }
        catch(Exception e)
        {
        	partyRoleId = "0";
        	MelleRelLog.e(tag, "partyroleid="+gameData.getData("partyroleid", "0"));
        }
		String partyRoleName = gameData.getData("partyrolename", "无");
		if(TextUtils.isEmpty(partyRoleName) || "null".equals(partyRoleName)){
			partyRoleName = "无";
		}
		String friendlist = gameData.getData("friendlist", "无");
		if(TextUtils.isEmpty(friendlist) || "null".equals(friendlist)){
			friendlist = "无";
		}
		// The key names are fixed, and balance is always "0" here, unlike the 10000 put in the pay
		// intent. The map is final so the runnable below can read it.
		final HashMap<String,String> map = new HashMap<String,String>();
		map.put("type",type);
		map.put("zoneid",zoneId);
		map.put("zonename",zoneName);
		map.put("roleid",roleId);
		map.put("rolename",roleName);
		map.put("professionid",professionId);
		map.put("profession",professionName);
		map.put("gender",gender);
		map.put("rolelevel",rolelevel);
		map.put("power",power);
		map.put("vip",vip);
		map.put("balance","0");
		map.put("partyid",partyId);
		map.put("partyname",partyName);
		map.put("partyroleid",partyRoleId);
		map.put("partyrolename",partyRoleName);
		map.put("friendlist",friendlist);
		MelleRelLog.d(TAG, "uproleinfo="+map.toString());
		// The statistics call runs on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Matrix.statEventInfo(mActivity.getApplicationContext(), map);
			}
		});
	}


	/**
	 * Returning true reports forum support. openForum then launches the SDK screen for code 2049
	 * with a null callback, so no result comes back.
	 */
	@Override
	public boolean hasForum() {
		return true;
	}

	@Override
	public void openForum(GameData gameData) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation",isLandScape);
		bundle.putInt("function_code", 2049);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mActivity, intent, null);
	}


	/**
	 * Same pattern as the forum: enterCustomerService launches code 2090 with a null callback.
	 */
	@Override
	public boolean hasCustomerService() {
		return true;
	}

	@Override
	public void enterCustomerService(GameData gameData) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation",isLandScape);
		bundle.putInt("function_code", 2090);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mActivity, intent, null);
	}

	/**
	 * Each lifecycle hook from here down forwards to the matching Matrix method only after init
	 * has set mActivity; before that, the call is dropped.
	 */
	@Override
	public void onPauseGame(GameData gameData) {
		if (mActivity != null) {
			Matrix.onPause(mActivity);
		}
	}

	@Override
	public void onDestroy() {
		if (mActivity != null) {
			Matrix.destroy(mActivity);
		}
	}


	@Override
	public void onResumeGame(GameData gameData) {
		if (mActivity != null) {
			Matrix.onResume(mActivity);
		}
	}


	@Override
	public void onStopGame(GameData gameData) {
		if (mActivity != null) {
			Matrix.onStop(mActivity);
		}
	}

	@Override
	public void onStartGame(GameData gameData) {
		if (mActivity != null) {
			Matrix.onStart(mActivity);
		}

	}

	@Override
	public void onRestartGame() {
		if (mActivity != null) {
			Matrix.onRestart(mActivity);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mActivity != null) {
			Matrix.onNewIntent(mActivity, intent);
		}
	}

	/**
	 * The request code, result code and data are forwarded unchanged; gameData is not passed on.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data,GameData gameData) {
		if (mActivity != null) {
			Matrix.onActivityResult(mActivity, requestCode, resultCode, data);
		}
	}
}
