/*
 * Holds the image file names used to skin the notice buttons, plus one cache directory path;
 * ViewUtils.getDrawable appends these names directly onto a base folder or asset path.
 */
package com.elvano.noticesdk.constant;

/**
 * 本地图片文件名的常量
 */
public class FileConstant {

    public static final String DELETE = "delete.png";
    /**
     * Unlike the other constants, this is a directory path rather than an image file name.
     */
    public static final String ZIP_DIR = "/notice/cache/resource";
    public static final String GAME_BACKGROUND = "gamebackground.png";
    public static final String BACKGROUND = "background.png";
    public static final String TEXT_BACKGROUND = "text-background.png";
    public static final String CLOSE = "close.png";
    public static final String NOT_SHOW = "notshow.png";
    public static final String NOT_SHOW_SELECT = "notshow_select.png";
    public static final String NOT_SHOW_WITH_TEXT = "notips_text.png";
    public static final String NOT_SHOW_SELECT_WITH_TEXT = "notips_text_selected.png";
    public static final String TAB = "tab.png";
    public static final String TAB_SELECTED = "tab_selected.png";

}
