/*
 * Global settings held in public static fields, which the notice code reads when a notice is
 * shown, so a change takes effect at the next show; DisplayUtlis counts any ORIENTATION other than
 * "1" as landscape.
 */
package com.elvano.noticesdk.constant;

import android.graphics.Typeface;

/**
 * What the game sets before it shows a notice.
 */
public class ConstantParam {

    /**
     * Also the prefix of the preferences name in ViewWithoutTabModel.show, so each language keeps
     * its own texts and its own no-more-show day.
     */
    public static String LANG = "";
    /**
     * The language before the last change (DeviceUtil.setLanguage).
     */
    public static String LANGPREVIOUS = "";
    /**
     * "1" portrait, "0" landscape.
     */
    public static String ORIENTATION = "1";
    public static String APPID = "";
    public static String GAMEID = "";
    /**
     * The game's font for the notice's buttons; null keeps the system one.
     */
    public static Typeface TYPE_FACE = null;

    public enum YZNoticeActionType {
        CLICK_CLOSE, CLICK_IMAGE, CLICK_NOMORE_TIPS_TODAY
    }
}
