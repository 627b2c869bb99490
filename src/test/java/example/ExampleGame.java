/*
 * Runs one printed session instead of assertions. A result counter drives the waits, so each
 * plugin job starts only after the previous ones have reported. The notice part runs against a
 * picture written into the cache just before it. The PlatformServer must be up before init and
 * login, because verification and orders go to it, and the finally block stops it whatever fails.
 */
package example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.elvano.noticesdk.bean.ImageNotice;
import com.elvano.noticesdk.constant.ConstantParam;
import com.elvano.noticesdk.utils.UserAction;
import com.elvano.noticesdk.view.ViewWithoutTab;
import com.elvano.noticesdk.view.ViewWithoutTabModel;
import com.mellerel.for360.PluginImpl;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.platform.PlatformServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: a game's part, under Robolectric as the host. It starts the platform
 * stand-in, lets the manifest's application start, plays the plugin's jobs, shows one notice and
 * prints what comes back. Run: mvn test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Counts every result the listener receives. await compares against running totals: init gives
     * two, login a third and pay a fourth.
     */
    private int results = 0;

    @Test
    public void run() throws Exception {
        // The port comes from the platform section's loginurl, where the plugin's login
        // verification and orders are sent.
        PlatformServer server = new PlatformServer(new URL(SdkConfig.getInstance().getMapByName("platform").get("loginurl")).getPort());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Matrix.calls here shows what the application did during start-up, before the plugin
            // is touched.
            System.out.println("started: " + activity.getApplication().getClass().getName() + ", channel SDK calls " + Matrix.calls);
            CallBackListenerManager.getInstance().setListener(new CallBackListenerManager.CallBackListener() {
                @Override
                public void onResult(String name, String msg, int code, int type) {
                    results++;
                    System.out.println("result " + name + ": code " + code + (type == 0 ? "" : ", type " + type) + ", " + msg);
                }
            });
            PluginImpl plugin = PluginImpl.getInstance();
            GameData gameData = new GameData().setData("accountid", "1001").setData("roleid", "7").setData("rolename", "Hero")
                    .setData("rolelevel", "12").setData("serverid", "s3").setData("servername", "Server 3");

            plugin.init(activity);
            // A login answer with errno 0 and a token, so login goes on to verification by the
            // server, which adds a third result after init's two.
            Matrix.setAnswer(257, "{\"errno\":0,\"data\":{\"access_token\":\"token-of-player-1001\"}}");
            plugin.loginMode2(gameData);
            await(3);
            // No pay answer is set, so Matrix reports unpaid, and the pay result printed is -10204
            // once the order round trip completes.
            plugin.pay(6, "gems60", "60 gems", "a bag of gems", "10", "gems", "60 gems", "custom", 1, gameData);
            await(4);
            plugin.onEnterGame(gameData);
            // Runs anything queued on the main looper before the recorded events are printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("role event sent: " + Matrix.events);
            // Matrix answers exit with which 0 by default, so the player stays, and exitGame 104
            // is printed at once without a wait.
            plugin.exit(gameData);

            // The game's notice cache holds the picture of notice 1.
            File picture = new File(activity.getExternalFilesDir(null) + "/notice/cache/resource/" + ConstantParam.APPID + "_"
                    + ConstantParam.GAMEID + "/" + ConstantParam.LANG + "/NoticekeyImage1" + "20261216.png");
            // Creates the cache folders, which a fresh files dir does not have; without them the
            // FileOutputStream below cannot open the file.
            picture.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(540, 600, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(30, 136, 229));
            FileOutputStream out = new FileOutputStream(picture);
            // PNG is lossless, so Android ignores the quality value 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Closed before the notice is shown, so the whole picture is already on disk.
            out.close();
            // Id "1" and the second argument are the same ones that end the picture's file name
            // above.
            ImageNotice notice = new ImageNotice("1", "20261216", "http://127.0.0.1:1/none.png", "open-event-page");
            ViewWithoutTabModel model = new ViewWithoutTabModel(activity, notice, new UserAction() {
                @Override
                public void actionCallback(ConstantParam.YZNoticeActionType type, String extend) {
                    System.out.println("notice action: " + type + " " + extend);
                }
            });
            ViewWithoutTab view = model.show();
            System.out.println("notice shown: " + (view.getParent() != null) + ", close text '" + view.closeButton.getText() + "'");
            view.findViewById(666).performClick();
            view.closeButton.performClick();
            System.out.println("notice still shown after close: " + (view.getParent() != null));
            System.out.println("shown again today: " + (model.show() != null));
        } finally {
            server.stop();
        }
    }

    /**
     * Same polling as the unit tests: up to 1000 rounds of 10 ms with the main looper idled each
     * time. It returns once results reaches count, or quietly on timeout.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
