/*
 * Decides whether a notice may show today, builds the view and lays it over the activity, and
 * removes it again on closeView. The preferences are looked up by language, so
 * DeviceUtil.setLanguage must run before the lookup. DisplayUtlis.init must run before the view is
 * built, so that its sizes fit this screen.
 */
package com.elvano.noticesdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.elvano.noticesdk.bean.ImageNotice;
import com.elvano.noticesdk.constant.ConstantParam;
import com.elvano.noticesdk.utils.DeviceUtil;
import com.elvano.noticesdk.utils.DisplayUtlis;
import com.elvano.noticesdk.utils.NoticeLog;
import com.elvano.noticesdk.utils.UserAction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one image notice over the game's activity.
 */
public class ViewWithoutTabModel {

	private Activity activity;
	private ImageNotice bean;
	private UserAction action;
	private ViewWithoutTab view;

	public ViewWithoutTabModel(Activity activity, ImageNotice bean, UserAction action) {
		this.activity = activity;
		this.bean = bean;
		this.action = action;
	}

	/**
	 * Lays the notice over the activity's content and returns it; returns null and shows nothing
	 * when the player chose "no more show" earlier today.
	 */
	public ViewWithoutTab show() {
		DeviceUtil.setLanguage(activity);
		long noMoreShowTime = activity.getSharedPreferences(ConstantParam.LANG + "NoticedSdkTotalConfig", Context.MODE_PRIVATE)
				.getLong("NoMoreShowTime", 0);
		DateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Compares calendar days in the device's time zone, so a time saved at 23:50 no longer
		// matches once midnight has passed. The default of 0 formats to a day in 1969 or 1970,
		// which never equals today.
		if (day.format(new Date(noMoreShowTime)).equals(day.format(new Date()))) {
			NoticeLog.d("ViewWithoutTabModel:show:今日不再提示");
			return null;
		}
		DisplayUtlis.init(activity);
		// Each show builds a new view and keeps only the latest one, which is the only one
		// closeView removes.
		view = new ViewWithoutTab(activity, bean);
		view.init(action, this);
		activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public void closeView() {
		// Does nothing when no view was shown or it has already been taken off.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * The button's look follows setSelected through its selector, so this only logs the change.
	 */
	public void changeNoMoreShowButton(boolean selected) {
		NoticeLog.d("ViewWithoutTabModel:changeNoMoreShowButton:" + selected);
	}
}
