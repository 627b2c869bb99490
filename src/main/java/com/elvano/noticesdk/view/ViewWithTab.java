/*
 * Keeps the close button, its text and the content area as public fields, so other code such as
 * the test reads them directly; each subclass supplies initContentArea.
 */
package com.elvano.noticesdk.view;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The base of the notice views: the content area and its close button.
 */
public abstract class ViewWithTab extends RelativeLayout {

	public String closeText = "";
	public Button closeButton;
	public RelativeLayout contentArea;

	public ViewWithTab(Context context) {
		super(context);
	}

	public abstract void initContentArea();
}
