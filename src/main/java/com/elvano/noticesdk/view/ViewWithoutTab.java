/*
 * Builds a full-screen dimmed overlay that shows one image notice with a close control and,
 * outside landscape mode, a "no more show" toggle row. init reads the close and toggle labels from
 * language-keyed SharedPreferences, then builds one of two layouts depending on
 * ConstantParam.ORIENTATION. One shared click listener dispatches on the view ids -1 (close), 233
 * (image) and 666 (toggle row), reporting each action to UserAction. Closing stores the current
 * time under NoMoreShowTime when the toggle is selected, then asks the ViewWithoutTabModel to
 * close the view.
 */
package com.elvano.noticesdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.noticesdk.bean.ImageNotice;
import com.elvano.noticesdk.constant.ConstantParam;
import com.elvano.noticesdk.utils.DisplayUtlis;
import com.elvano.noticesdk.utils.FileUtils;
import com.elvano.noticesdk.utils.NoticeLog;
import com.elvano.noticesdk.utils.UserAction;
import com.elvano.noticesdk.utils.ViewUtils;

import java.io.File;
import java.io.IOException;

/**
 * Reuses the inherited contentArea, closeButton and closeText fields; init must be called after
 * construction, because the constructor only stores the notice bean.
 */
public class ViewWithoutTab extends ViewWithTab {

	private View.OnClickListener clickListener;
	private RelativeLayout backgroundArea;
	/**
	 * Holds the toggle label from preferences, or the marker string set by initNoMoreShowWithText
	 * once the image assets are used.
	 */
	public String noMoreShowText = "";
	private ViewWithoutTabModel viewWithoutTabModel;
	private ImageView imageView;
	private RelativeLayout noMoreShow;
	/**
	 * Stays null in the landscape layout, so every read of it on close is null-checked.
	 */
	public Button noMoreShowButton;
	private UserAction userAction;
	private ImageNotice bean;

	public ViewWithoutTab(Activity context, ImageNotice bean) {
		super(context);
		this.bean = bean;
	}

	public void init(UserAction action, ViewWithoutTabModel viewWithoutTabModel) {
		this.viewWithoutTabModel = viewWithoutTabModel;
		userAction = action;
		// The preference file name is the current language prefix plus "NoticedSdkTotalConfig";
		// knowkey gives the close label and untipkey the toggle label.
		SharedPreferences prefs = getContext().getSharedPreferences(ConstantParam.LANG + "NoticedSdkTotalConfig", Context.MODE_PRIVATE);
		closeText = prefs.getString("knowkey", "");
		noMoreShowText = prefs.getString("untipkey", "");
		// If either label is empty, both are reread from the previous language's file, so the two
		// labels always come from the same file.
		if (TextUtils.isEmpty(closeText) || TextUtils.isEmpty(noMoreShowText)) {
			SharedPreferences prefsPrevious = getContext().getSharedPreferences(ConstantParam.LANGPREVIOUS + "NoticedSdkTotalConfig", Context.MODE_PRIVATE);
			closeText = prefsPrevious.getString("knowkey", "");
			noMoreShowText = prefsPrevious.getString("untipkey", "");
		}
		NoticeLog.d("ViewWithoutTab:init:" + "closeText:" + closeText + ",noMoreShowText:" + noMoreShowText);
		// Empty labels are only logged; building continues, so buttons may show empty text.
		if (TextUtils.isEmpty(closeText) || TextUtils.isEmpty(noMoreShowText))
			NoticeLog.d("ViewWithoutTab:init:" + "ViewWithoutTab读取本地配置时,closeText和noMoreShowText有控制，认为是没有拉取到配置，不显示");

		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.parseColor("#88000000"));
		setClickable(true);
		// The listener must exist before the init methods below run, because initImageArea and
		// initLandScapeContentArea attach it to the image view at creation.
		clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These ids are assigned by hand in this class: -1 for the close button, 233 for
				// the image and 666 for the toggle row.
				if (v.getId() == -1) {
					if (userAction != null) {
						userAction.actionCallback(ConstantParam.YZNoticeActionType.CLICK_CLOSE, "");
					}
					// the landscape layout has no "no more show" button
					if (noMoreShowButton != null && noMoreShowButton.isSelected()) {
						NoticeLog.d("ViewWithoutTab:init:保存时间");
						// The time is written with commit, which writes synchronously, to the
						// current-language file even when the labels came from the
						// previous-language file.
						SharedPreferences prefs = getContext().getSharedPreferences(ConstantParam.LANG + "NoticedSdkTotalConfig", Context.MODE_PRIVATE);
						prefs.edit().putLong("NoMoreShowTime", System.currentTimeMillis()).commit();
					}
					// closeView runs last, after the callback and the saved time.
					viewWithoutTabModel.closeView();

				} else if (v.getId() == 233) {
					if (userAction != null) {
						NoticeLog.d("ViewWithoutTab:init:" + "bean :" + bean.toString());
						userAction.actionCallback(ConstantParam.YZNoticeActionType.CLICK_IMAGE, bean.getExtend());
					}

				} else if (v.getId() == 666) {
					// The row, not the button, receives the click because the button is made
					// non-clickable; unlike the close branch, userAction is not null-checked here.
					boolean isselected = noMoreShowButton.isSelected();
					NoticeLog.d("ViewWithoutTab:init:不在提示是否选中" + isselected);
					noMoreShowButton.setSelected(!isselected);
					viewWithoutTabModel.changeNoMoreShowButton(!isselected);
					userAction.actionCallback(ConstantParam.YZNoticeActionType.CLICK_NOMORE_TIPS_TODAY, "");
				}
			}
		};
		// ORIENTATION "0" selects the landscape layout: image plus icon close button, with no
		// toggle row.
		if (ConstantParam.ORIENTATION.equals("0")) {
			initLandScapeContentArea();
			initLandScapeCloseInGame();
			closeButton.setOnClickListener(clickListener);
		} else {
			initContentArea();
			initImageArea();
			initCloseButton();
			closeButton.setOnClickListener(clickListener);
			// initNoMoreShowWithText must run before initNoMoreShow, which checks the marker it
			// sets; initCloseButton runs earlier, so the close label keeps the preference text.
			initNoMoreShowWithText();
			initNoMoreShow();
		}
	}

	private void initLandScapeCloseInGame() {
		closeButton = new Button(getContext());
		closeButton.setId(-1);
		// The size comes from DisplayUtlis; the button is pinned to the top-right of contentArea
		// and shows delete.png instead of text.
		Point closePoint = DisplayUtlis.getLandScapeCloseButton();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(closePoint.x, closePoint.y);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(lp);
		closeButton.setPadding(0, 0, 0, 0);

		DisplayUtlis.bitmapUtils.display(closeButton, FileUtils.folderPathToUse + "delete.png");

		// Added after the image, so it is drawn above it.
		contentArea.addView(closeButton);
	}

	private void initLandScapeContentArea() {
		contentArea = new RelativeLayout(getContext());
		// The container and the image share the gameContentArea size, so the image covers the red
		// background wherever the bitmap fills it.
		Point point = DisplayUtlis.gameContentArea();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(point.x, point.y);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentArea.setLayoutParams(layoutParams);
		contentArea.setBackgroundColor(Color.RED);

		RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(point.x, point.y);

		imageView = new ImageView(getContext());
		imageView.setLayoutParams(imageLayoutParam);
		imageView.setId(233);
		imageView.setOnClickListener(clickListener);
		// The cache path is
		// externalFilesDir/notice/cache/resource/APPID_GAMEID/LANG/NoticekeyImage plus id plus
		// update plus .png; for id 5 and update 12 the name is NoticekeyImage512.png, so a changed
		// update value looks for a different file.
		String apkPackage = ConstantParam.APPID + "_" + ConstantParam.GAMEID;
		// 本地sd卡file的路径
		File localFile = new File(getContext().getExternalFilesDir(null) + "/notice/" + "cache" + "/" + "resource" + "/" + apkPackage + "/" + ConstantParam.LANG + "/" + "NoticekeyImage"
				+ bean.getId() + bean.getUpdate() + ".png");

		// A cached file is preferred; otherwise the bitmap is loaded from the notice's image URL.
		if (localFile.exists()) {
			DisplayUtlis.bitmapUtils.display(imageView, localFile.getAbsolutePath());
		} else {
			DisplayUtlis.bitmapUtils.display(imageView, bean.getImageUrl());
		}

		// The container is attached to this overlay before the image is added to it.
		addView(contentArea);
		contentArea.addView(imageView);
	}

	@Override
	public void initContentArea() {
		// 总的容器
		contentArea = new RelativeLayout(getContext());
		// The outer container is centred and transparent with the getContentArea size, while the
		// background child uses the gameContentArea size at its top-left and shows
		// gamebackground.png.
		Point point = DisplayUtlis.getContentArea();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(point.x, point.y);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentArea.setLayoutParams(layoutParams);
		contentArea.setBackgroundColor(Color.TRANSPARENT);
		// 整个有内容的背景
		backgroundArea = new RelativeLayout(getContext());
		Point pointBackgroundArea = DisplayUtlis.gameContentArea();
		RelativeLayout.LayoutParams backgroundAreaLayoutParams = new RelativeLayout.LayoutParams(pointBackgroundArea.x, pointBackgroundArea.y);
		backgroundArea.setLayoutParams(backgroundAreaLayoutParams);
		DisplayUtlis.bitmapUtils.display(backgroundArea, FileUtils.folderPathToUse + "gamebackground" + ".png");
		contentArea.addView(backgroundArea);
		addView(contentArea);

	}

	private void initImageArea() {
		imageView = new ImageView(getContext());
		// The image size and its left/top margins within contentArea come from DisplayUtlis; this
		// path uses a new BitmapUtils per call rather than the shared DisplayUtlis.bitmapUtils.
		Point imageSize = DisplayUtlis.imageview();
		Point imageMargin = DisplayUtlis.imageviewMargin();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize.x, imageSize.y);
		layoutParams.setMargins(imageMargin.x, imageMargin.y, 0, 0);
		imageView.setLayoutParams(layoutParams);
		imageView.setId(233);
		imageView.setOnClickListener(clickListener);
		String apkPackage = ConstantParam.APPID + "_" + ConstantParam.GAMEID;
		// 本地sd卡file的路径
		File localFile = new File(getContext().getExternalFilesDir(null) + "/notice/" + "cache" + "/" + "resource" + "/" + apkPackage + "/" + ConstantParam.LANG + "/" + "NoticekeyImage"
				+ bean.getId() + bean.getUpdate() + ".png");

		if (localFile.exists()) {
			NoticeLog.d("viewWithoutTab:initImageArea:" + "展示照片用的是本地文件:" + localFile.getAbsolutePath());
			new BitmapUtils(getContext()).display(imageView, localFile.getAbsolutePath());
		} else {
			NoticeLog.d("viewWithoutTab:initImageArea:" + "展示照片用的是网络路径:" + bean.getImageUrl());
			new BitmapUtils(getContext()).display(imageView, bean.getImageUrl());
		}
		contentArea.addView(imageView);
	}

	/**
	 * 带文字的展示
	 */
	private void initNoMoreShowWithText() {
		// The row is pinned to the bottom centre of contentArea and carries id 666, so taps
		// anywhere on it reach the toggle branch of the listener.
		noMoreShow = new RelativeLayout(getContext());
		Point pointNoMoreShow = DisplayUtlis.noMoreShow();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pointNoMoreShow.x, pointNoMoreShow.y);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noMoreShow.setLayoutParams(layoutParams);
		noMoreShow.setBackgroundColor(Color.TRANSPARENT);
		noMoreShow.setId(666);
		noMoreShow.setOnClickListener(clickListener);
		try {
			// Both assets are opened, and closed at once, only to test that they exist; an IOException
			// from either one drops to the plain checkbox and text row built by initNoMoreShow.
			getContext().getAssets().open("noticesdk" + "/" + ConstantParam.ORIENTATION + "notips_text" + ".png").close();
			getContext().getAssets().open("noticesdk" + "/" + ConstantParam.ORIENTATION + "notips_text_selected" + ".png").close();
			// The image-based button fills the whole row and is non-clickable, leaving click
			// handling to the row.
			noMoreShowButton = ViewUtils.creatNoMoreShowWithText(getContext());
			noMoreShowButton.setClickable(false);
			RelativeLayout.LayoutParams nolayoutParams = new RelativeLayout.LayoutParams(pointNoMoreShow.x, pointNoMoreShow.y);
			nolayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			nolayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			noMoreShowButton.setLayoutParams(nolayoutParams);
			noMoreShow.addView(noMoreShowButton);
			contentArea.addView(noMoreShow);
			// Both labels become the marker so initNoMoreShow skips building the text version; the
			// close button already has its text by now.
			closeText = "防空处理";
			noMoreShowText = "防空处理";
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the row exists but has not been added to contentArea; initNoMoreShow adds
			// it together with its own button and text.
			noMoreShowButton = null;
		}

	}

	/**
	 * 不带文字的展示
	 */
	private void initNoMoreShow() {
		if ("防空处理".equals(noMoreShowText)) {
			NoticeLog.d("viewWithoutTab:initNoMoreShow|使用了图片资源来显示今日不再提示");
		} else {
			noMoreShowButton = ViewUtils.creatNoMoreShowButton(getContext());
			noMoreShowButton.setClickable(false);
			Point pointNoMoreShow = DisplayUtlis.noMoreShow();

			// Both sides use the row height, making the checkbox square and right-aligned in the
			// row.
			RelativeLayout.LayoutParams nolayoutParams = new RelativeLayout.LayoutParams(pointNoMoreShow.y, pointNoMoreShow.y);
			nolayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			nolayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			noMoreShowButton.setLayoutParams(nolayoutParams);

			noMoreShow.addView(noMoreShowButton);
			TextView text = new TextView(getContext());
			text.setBackgroundColor(Color.TRANSPARENT);
			text.setText(noMoreShowText);

			// The label size is the scaled pixel value of 24 from getScaleFontSize, placed at the
			// row's left edge.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtlis.getScaleFontSize(24));
			RelativeLayout.LayoutParams textNolayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textNolayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textNolayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			text.setLayoutParams(textNolayoutParams);

			noMoreShow.addView(text);
			contentArea.addView(noMoreShow);
		}
	}

	private void initCloseButton() {
		closeButton = new Button(getContext());
		closeButton.setId(-1);
		// The text close button is centred horizontally with a top margin from
		// closeButtonMarginInGame.
		Point closePoint = DisplayUtlis.getCloseButton();
		int margins = DisplayUtlis.closeButtonMarginInGame();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(closePoint.x, closePoint.y);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, margins, 0, 0);
		closeButton.setLayoutParams(lp);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtlis.getScaleFontSize(34));
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setText(closeText);
		closeButton.setTextColor(Color.parseColor("#fefefe"));
		// Radius 0 with a 3,3 offset gives a hard offset shadow behind the label.
		closeButton.setShadowLayer(0, 3, 3, Color.parseColor("#a6591b"));
		if (ConstantParam.TYPE_FACE != null) {
			closeButton.setTypeface(ConstantParam.TYPE_FACE);
		}

		// close.png is shown behind the text label.
		DisplayUtlis.bitmapUtils.display(closeButton, FileUtils.folderPathToUse + "close.png");
		contentArea.addView(closeButton);
	}

}
