/*
 * Builds the notice tab buttons and "don't show again" buttons in code. Sizes come from
 * DisplayUtlis, and skins are two-state selectors whose images are loaded by getDrawable.
 * getDrawable reads either files under FileUtils.folderPathToUse or bundled assets under
 * "noticesdk/" plus ConstantParam.ORIENTATION, so these shared static values must be set before
 * any button is built. ConstantParam.ORIENTATION also decides how tab buttons are sized, and
 * ConstantParam.TYPE_FACE supplies an optional font.
 */
package com.elvano.noticesdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.noticesdk.constant.ConstantParam;
import com.elvano.noticesdk.constant.FileConstant;

import java.io.IOException;
import java.io.InputStream;

public class ViewUtils {
    /**
     * 创建tab栏的按钮
     *
     * @param context
     * @return
     */
    public static Button createButton(Context context) {

        Button button = new Button(context);
        // The size is read as raw pixels, so the value from DisplayUtlis is applied without
        // further density scaling.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DisplayUtlis.getScaleFontSize(26));
        button.setGravity(Gravity.CENTER);
        button.setPadding(DisplayUtlis.getPaddingX(15),
                DisplayUtlis.getPaddingY(10), DisplayUtlis.getPaddingX(15),
                DisplayUtlis.getPaddingY(10));
        Point point = DisplayUtlis.getTabButton();

        LinearLayout.LayoutParams layoutParams = null;
        // Orientation "1" gives a single-line button with a minimum width and a fixed height of
        // point.y. Any other value fixes the width at point.x, lets the height wrap, and sets
        // point.y as the minimum height.
        if (ConstantParam.ORIENTATION.equals("1"))// 竖屏
        {
            button.setSingleLine(true);
            button.setMinWidth(point.x);
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, point.y);
        } else {
            button.setMinHeight(point.y);
            layoutParams = new LinearLayout.LayoutParams(point.x,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        button.setLayoutParams(layoutParams);
        // Tab buttons use the tab.png and tab_selected.png pair through the one-argument
        // getSelector.
        button.setBackgroundDrawable(getSelector(context));
        button.setTextColor(Color.WHITE);
        if (ConstantParam.TYPE_FACE != null)
            button.setTypeface(ConstantParam.TYPE_FACE);
        return button;
    }

    /**
     * 创建不再显示按钮
     *
     * @return
     */
    public static Button creatNoMoreShowButton(Context context) {
        Button button = new Button(context);
        Point point = DisplayUtlis.noMoreShow();
        // The plain button is square, with both sides set to point.y; the text variant below uses
        // point.x for its width so the label fits.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                point.y, point.y);
        button.setLayoutParams(layoutParams);
        button.setBackgroundDrawable(getSelector(context, FileConstant.NOT_SHOW, FileConstant.NOT_SHOW_SELECT));
        return button;
    }

    /**
     * 创建带文字的不再显示按钮
     *
     * @return
     */
    public static Button creatNoMoreShowWithText(Context context) {
        Button button = new Button(context);
        Point point = DisplayUtlis.noMoreShow();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                point.x, point.y);
        button.setLayoutParams(layoutParams);
        button.setBackgroundDrawable(getSelector(context, FileConstant.NOT_SHOW_WITH_TEXT, FileConstant.NOT_SHOW_SELECT_WITH_TEXT));
        return button;
    }

    /**
     * 相当于从配置文件读取SELECTOR
     *
     * @param context
     * @return
     */
    private static Drawable getSelector(Context context) {
        return getSelector(context, FileConstant.TAB, FileConstant.TAB_SELECTED);
    }

    /**
     * 相当于从配置文件读取SELECTOR
     *
     * @param context
     * @param path
     * @param tempPath
     * @return
     */
    public static StateListDrawable getSelector(
            Context context, String path, String tempPath) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The selected state must be added before the empty catch-all state, because
        // StateListDrawable uses the first entry that matches. In the reverse order, the selected
        // image would never appear.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                getDrawable(context, tempPath));
        stateListDrawable.addState(new int[]{}, getDrawable(context, path));
        return stateListDrawable;
    }

    /**
     * 通过图片路径获取drawable对象
     *
     * @param context
     * @param picPath 图片文件名
     * @return
     */
    public static Drawable getDrawable(Context context, String picPath) {
        Drawable background = null;
        try {
            // 使用本地缓存资源文件
            if (!FileUtils.folderPathToUse.equals("assets/noticesdk/" + ConstantParam.ORIENTATION) &&
                    !picPath.equals(FileConstant.NOT_SHOW) && !picPath.equals(FileConstant.NOT_SHOW_SELECT)
                    && !picPath.equals(FileConstant.NOT_SHOW_WITH_TEXT) && !picPath.equals(FileConstant.NOT_SHOW_SELECT_WITH_TEXT)) {// 非原地址
                // Cached files are loaded by plain string concatenation, so folderPathToUse must
                // end with a path separator. The four "don't show" images always come from assets,
                // even when a cache folder is active.
                NoticeLog.d("ViewUtils:getDrawable:获取的照片选择资源为" + FileUtils.folderPathToUse + picPath);
                background = Drawable.createFromPath(FileUtils.folderPathToUse
                        + picPath);
            } else {// 默认地址
                NoticeLog.d("ViewUtils:getDrawable:获取的照片选择资源为"
                        + "noticesdk/" + ConstantParam.ORIENTATION
                        + picPath);
                // The same relative asset path is opened here and passed as the drawable's source
                // name.
                InputStream in = context.getAssets().open(
                        "noticesdk/"
                                + ConstantParam.ORIENTATION + picPath);
                background = Drawable.createFromResourceStream(
                        context.getResources(),
                        null,
                        in,
                        "noticesdk/"
                                + ConstantParam.ORIENTATION + picPath);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            NoticeLog.d("ViewUtils:getDrawable:获取的照片选择资源为null");
        }
        // The result is null if an asset cannot be opened, and Drawable.createFromPath returns
        // null for a missing file, so a selector built from it may hold null images.
        return background;
    }
}
