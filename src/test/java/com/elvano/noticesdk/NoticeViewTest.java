/*
 * Robolectric tests of the notice: showing it in portrait and landscape, its texts from
 * per-language preferences, fetching its picture over HTTP, click reports and the day-long "no
 * more show". They also cover the size, button and art helpers and DeviceUtil. Static settings in
 * ConstantParam and FileUtils survive between tests, so setUp resets them before building a fresh
 * activity. Each test reads results through the actions list and the view's public fields and ids.
 */
package com.elvano.noticesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.noticesdk.bean.ImageNotice;
import com.elvano.noticesdk.constant.ConstantParam;
import com.elvano.noticesdk.constant.FileConstant;
import com.elvano.noticesdk.utils.DeviceUtil;
import com.elvano.noticesdk.utils.DisplayUtlis;
import com.elvano.noticesdk.utils.FileUtils;
import com.elvano.noticesdk.utils.UserAction;
import com.elvano.noticesdk.utils.ViewUtils;
import com.elvano.noticesdk.view.ViewWithoutTab;
import com.elvano.noticesdk.view.ViewWithoutTabModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Real bitmap decoding, so a picture that can't be read shows nothing.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeViewTest {
    /**
     * Each click's report, as the type, a space and the extend, in the order the clicks came.
     */
    private final List<String> actions = new ArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() {
        // Resets the statics, which an earlier test may have left at landscape or at another
        // language.
        orientation("1");
        ConstantParam.LANG = "";
        ConstantParam.LANGPREVIOUS = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void orientation(String orientation) {
        // Both change together because folderPathToUse took its value from ORIENTATION only once.
        ConstantParam.ORIENTATION = orientation;
        FileUtils.folderPathToUse = "assets/noticesdk/" + orientation;
    }

    private SharedPreferences config(String lang) {
        // The same name that ViewWithoutTabModel.show reads, so texts written here reach the view.
        return activity.getSharedPreferences(lang + "NoticedSdkTotalConfig", Context.MODE_PRIVATE);
    }

    private ViewWithoutTabModel model(String imageUrl) {
        return new ViewWithoutTabModel(activity, new ImageNotice("1", "2", imageUrl, "event-7"), new UserAction() {
            @Override
            public void actionCallback(ConstantParam.YZNoticeActionType type, String extend) {
                actions.add(type + " " + extend);
            }
        });
    }

    private byte[] art(String name) throws IOException {
        return RuntimeEnvironment.getApplication().getAssets().open("noticesdk/" + name).readAllBytes();
    }

    private void cachePicture() throws IOException {
        // Writes a shipped picture to the place where the view is expected to find the notice's
        // cached image.
        File picture = new File(activity.getExternalFilesDir(null) + "/notice/cache/resource/_/en/NoticekeyImage12.png");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        out.write(art("1gamebackground.png"));
        out.close();
    }

    @Test
    public void portraitNoticeShowsImageCloseAndRowOneUnderTheOther() throws IOException {
        config("en").edit().putString("knowkey", "Got it").putString("untipkey", "Not today").commit();
        cachePicture();
        // Port 1 on the loopback is expected to answer nothing, so the image's drawable below can
        // only come from cachePicture's file.
        ViewWithoutTab view = model("http://127.0.0.1:1/none.png").show();

        assertEquals(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(0x88000000, ((ColorDrawable) view.getBackground()).getColor());
        assertNotNull(view.contentArea.getChildAt(0).getBackground());
        // 233 and 666 are the ids that the view gives the image and the no-more-show row.
        ImageView image = view.findViewById(233);
        assertNotNull(image.getDrawable());
        assertEquals("Got it", view.closeButton.getText().toString());
        assertNotNull(view.closeButton.getBackground());
        RelativeLayout row = view.findViewById(666);
        assertEquals("Not today", ((TextView) row.getChildAt(1)).getText().toString());

        // Layout only runs once the main looper idles, so positions are checked after this.
        shadowOf(Looper.getMainLooper()).idle();
        // From top to bottom: the image, the close button and then the row, all inside the content
        // area.
        assertTrue(image.getHeight() > 0 && image.getBottom() <= view.closeButton.getTop());
        assertTrue(view.closeButton.getBottom() <= row.getTop());
        assertTrue(row.getBottom() <= view.contentArea.getHeight());
    }

    @Test
    public void textsFallBackToPreviousLanguageAndRowUsesTextArtWhenShipped() {
        // With LANG at zh-CN when show starts, the close and row texts are expected from the zh-CN
        // preferences, not from the en ones.
        ConstantParam.LANG = "zh-CN";
        config("en").edit().putString("knowkey", "Got it").commit();
        config("zh-CN").edit().putString("knowkey", "知道了").putString("untipkey", "今日不再提示").commit();
        ViewWithoutTab view = model("http://127.0.0.1:1/none.png").show();
        assertEquals("知道了", view.closeButton.getText().toString());
        assertEquals("今日不再提示", ((TextView) ((ViewGroup) view.findViewById(666)).getChildAt(1)).getText().toString());

        // The tests' own art ships the text images for orientation "2" alone.
        orientation("2");
        view = model("http://127.0.0.1:1/none.png").show();
        RelativeLayout row = view.findViewById(666);
        // One child only: the text art replaces the TextView, and its width is noMoreShow's scaled
        // width.
        assertEquals(1, row.getChildCount());
        assertEquals(DisplayUtlis.noMoreShow().x, view.noMoreShowButton.getLayoutParams().width);
        assertNotNull(view.noMoreShowButton.getBackground());
    }

    @Test
    public void imageIsFetchedFromItsAddressWithoutCachedFile() throws Exception {
        // Port 0 lets the system pick a free port on the loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final byte[] png = art("1close.png");
        server.createContext("/notice.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            ImageView image = model("http://127.0.0.1:" + server.getAddress().getPort() + "/notice.png").show().findViewById(233);
            // Up to 500 rounds of 10 ms, about 5 s, each idling the main looper so the posted show
            // can run once the download ends.
            for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(image.getDrawable());
        } finally {
            server.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeNoticeFillsGameAreaWithCloseAtTopRight() throws IOException {
        // The qualifier makes the activity landscape, and ORIENTATION "0" makes DisplayUtlis use
        // the 1280x720 design.
        orientation("0");
        cachePicture();
        ViewWithoutTab view = model("http://127.0.0.1:1/none.png").show();
        ImageView image = view.findViewById(233);
        // The image fills the whole landscape game area: 1000x600 design pixels, scaled.
        Point area = DisplayUtlis.gameContentArea();
        assertEquals(area.x, image.getLayoutParams().width);
        assertEquals(area.y, image.getLayoutParams().height);
        assertNotNull(image.getDrawable());
        int[] rules = ((RelativeLayout.LayoutParams) view.closeButton.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertNotNull(view.closeButton.getBackground());
        // Landscape has no no-more-show row.
        assertNull(view.findViewById(666));

        view.closeButton.performClick();
        // Closing reports CLICK_CLOSE with no extend and takes the view off the screen.
        assertEquals(Arrays.asList("CLICK_CLOSE "), actions);
        assertNull(view.getParent());
    }

    @Test
    public void clicksReportAndNoMoreShowHoldsForTheDay() {
        ViewWithoutTabModel model = model("http://127.0.0.1:1/none.png");
        ViewWithoutTab view = model.show();
        view.findViewById(233).performClick();
        View row = view.findViewById(666);
        // Two clicks on the row report twice and toggle the choice back off, so the close that
        // follows stores nothing and show works again.
        row.performClick();
        row.performClick();
        assertFalse(view.noMoreShowButton.isSelected());
        view.closeButton.performClick();
        assertNull(view.getParent());

        // Same model, new view. One row click leaves the choice selected, so the close that
        // follows is expected to save the day and make the third show return null.
        view = model.show();
        view.findViewById(666).performClick();
        assertTrue(view.noMoreShowButton.isSelected());
        view.closeButton.performClick();
        assertEquals(Arrays.asList("CLICK_IMAGE event-7", "CLICK_NOMORE_TIPS_TODAY ", "CLICK_NOMORE_TIPS_TODAY ",
                "CLICK_CLOSE ", "CLICK_NOMORE_TIPS_TODAY ", "CLICK_CLOSE "), actions);
        assertNull(model.show());
    }

    @Test
    public void viewUtilsButtonsSelectorsAndArtFolders() throws IOException {
        DisplayUtlis.init(activity);
        Point tab = DisplayUtlis.getTabButton();
        Button portrait = ViewUtils.createButton(activity);
        // In portrait the button keeps the tab's design height and sizes its width to its text.
        assertTrue(portrait.isSingleLine());
        assertEquals(tab.y, portrait.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, portrait.getLayoutParams().width);
        StateListDrawable selector = (StateListDrawable) portrait.getBackground();
        // The background is a two-state selector with a different picture for each state.
        assertEquals(2, selector.getStateCount());
        assertNotSame(selector.getStateDrawable(0), selector.getStateDrawable(1));
        assertNotNull(selector.getStateDrawable(0));
        assertNotNull(selector.getStateDrawable(1));

        Point noMoreShow = DisplayUtlis.noMoreShow();
        // The check button is expected to be as wide as noMoreShow's height, and the text version
        // as wide as its width.
        assertEquals(noMoreShow.y, ViewUtils.creatNoMoreShowButton(activity).getLayoutParams().width);
        assertEquals(noMoreShow.x, ViewUtils.creatNoMoreShowWithText(activity).getLayoutParams().width);

        orientation("0");
        Button landscape = ViewUtils.createButton(activity);
        // In landscape the roles swap: the tab width is fixed and the height follows the content.
        assertEquals(tab.x, landscape.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, landscape.getLayoutParams().height);
        assertNotNull(ViewUtils.getDrawable(activity, FileConstant.TAB));

        File cache = new File(activity.getCacheDir(), "noticeart");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, FileConstant.TAB));
        out.write(art("1tab.png"));
        out.close();
        // The cache folder path ends with a separator, as FileUtils asks. ORIENTATION is then set
        // on its own, so the path stays on the cache.
        FileUtils.folderPathToUse = cache.getPath() + "/";
        ConstantParam.ORIENTATION = "1";
        assertNotNull(ViewUtils.getDrawable(activity, FileConstant.TAB));
        // TAB_SELECTED was never written to the cache, so it is expected to be missing, while
        // NOT_SHOW is still expected to be found.
        assertNull(ViewUtils.getDrawable(activity, FileConstant.TAB_SELECTED));
        assertNotNull(ViewUtils.getDrawable(activity, FileConstant.NOT_SHOW));
    }

    @Test
    public void deviceIdAndLanguage() {
        // Without the privileged phone-state permission, the first part is expected to be 0;
        // granting it and setting a device id fills that part in.
        assertEquals("0_0_0", DeviceUtil.getDeviceID(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        assertEquals("860001_0_0", DeviceUtil.getDeviceID(activity));

        Context app = RuntimeEnvironment.getApplication();
        ConstantParam.LANG = "ko";
        RuntimeEnvironment.setQualifiers("zh-rCN");
        DeviceUtil.setLanguage(app);
        assertEquals("zh-CN", ConstantParam.LANG);
        RuntimeEnvironment.setQualifiers("zh-rTW");
        DeviceUtil.setLanguage(app);
        RuntimeEnvironment.setQualifiers("en-rUS");
        DeviceUtil.setLanguage(app);
        // Calling again with the same language leaves LANGPREVIOUS at the last different one,
        // zh-tw.
        DeviceUtil.setLanguage(app);
        assertEquals("en", ConstantParam.LANG);
        assertEquals("zh-tw", ConstantParam.LANGPREVIOUS);
    }
}
