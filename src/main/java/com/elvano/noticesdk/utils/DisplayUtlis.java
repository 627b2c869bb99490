/*
 * Turns design sizes into screen pixels with one factor, which init works out from the activity's
 * display and ORIENTATION, and keeps the BitmapUtils that notice views share. Every getter scales
 * and rounds through scale, so init must run first; ViewWithoutTabModel.show calls it before it
 * builds each view.
 */
package com.elvano.noticesdk.utils;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.noticesdk.constant.ConstantParam;

/**
 * The notice's sizes: design pixels on a 720x1280 portrait (1280x720 landscape) screen, scaled to
 * the real one by init. In portrait the image, the close button and the "no more show" row stand in
 * the content area one under the other.
 */
public class DisplayUtlis {

    public static BitmapUtils bitmapUtils;
    /**
     * Stays 1 until init runs, so any size read earlier comes back in design pixels.
     */
    private static float scale = 1;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean portrait = ConstantParam.ORIENTATION.equals("1");
        // Taking the smaller ratio keeps the whole design on screen. Example: a 1080x2400 portrait
        // display gives min(1.5, 1.875) = 1.5, so getContentArea's 600x900 becomes 900x1350.
        scale = Math.min(metrics.widthPixels / (portrait ? 720f : 1280f),
                metrics.heightPixels / (portrait ? 1280f : 720f));
        bitmapUtils = new BitmapUtils(activity);
    }

    private static int scale(int designPixels) {
        // Rounds to the nearest pixel: 15 at a scale of 1.5 gives 22.5, which rounds to 23.
        return Math.round(designPixels * scale);
    }

    private static Point point(int x, int y) {
        return new Point(scale(x), scale(y));
    }

    public static float getScaleFontSize(int size) {
        // Kept as an unrounded float for text sizes.
        return size * scale;
    }

    public static int getPaddingX(int x) {
        return scale(x);
    }

    public static int getPaddingY(int y) {
        return scale(y);
    }

    public static Point getTabButton() {
        return point(160, 70);
    }

    public static Point noMoreShow() {
        return point(300, 60);
    }

    public static Point getLandScapeCloseButton() {
        return point(80, 80);
    }

    /**
     * Portrait: the background of the whole content area; landscape: the image.
     */
    public static Point gameContentArea() {
        return ConstantParam.ORIENTATION.equals("1") ? getContentArea() : point(1000, 600);
    }

    public static Point getContentArea() {
        return point(600, 900);
    }

    public static Point imageview() {
        return point(540, 600);
    }

    public static Point imageviewMargin() {
        return point(30, 30);
    }

    public static Point getCloseButton() {
        return point(300, 90);
    }

    public static int closeButtonMarginInGame() {
        return scale(660);
    }
}
