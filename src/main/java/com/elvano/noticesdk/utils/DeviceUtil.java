/*
 * Turns device identity and locale into strings used elsewhere. getDeviceID builds an id from the
 * telephony device id. setLanguage writes a language code into the shared ConstantParam.LANG and
 * keeps the prior code in LANGPREVIOUS when it changes.
 */
package com.elvano.noticesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.elvano.noticesdk.constant.ConstantParam;

import java.util.Locale;

/**
 * 封装公用的一些工具方法
 * 
 */
public class DeviceUtil {

	public static String getDeviceID(Activity context) {
		String imei = "0";
		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mTelephonyMgr.getDeviceId();
			if (imei == null) {
				imei = "0";
			}
		} catch (SecurityException exception) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The id is always followed by two fixed "_0" parts; if no id is read (permission refused,
		// null result or another exception), the result is "0_0_0".
		return imei + "_" + "0" + "_" + "0";
	}

	public static void setLanguage(Context context) {
		Locale lo = context.getResources().getConfiguration().locale;
		String tempLang = ConstantParam.LANG;
		// Chinese locales are split by country: zh_CN gives "zh-CN", while any other country, such
		// as zh_TW or zh_HK, gives "zh-tw".
		if (lo.getLanguage().equals("zh")) {
			if (lo.getCountry().equals("CN")) {
				ConstantParam.LANG = lo.getLanguage() + "-" + lo.getCountry();
			} else {
				ConstantParam.LANG = lo.getLanguage() + "-tw";
			}
		} else {
			ConstantParam.LANG = lo.getLanguage();
		}
		// LANGPREVIOUS changes only when the code actually differs, so repeated calls under the
		// same locale keep the older previous value.
		if (!tempLang.equals(ConstantParam.LANG))
			ConstantParam.LANGPREVIOUS = tempLang;
	}

}
