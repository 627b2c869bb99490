/*
 * Robolectric tests drive PluginImpl against Matrix and, where login verification or pay orders
 * need one, a PlatformServer on the port of the platform config's loginurl. The listener stores
 * each result twice: as "name code type" in results, and its message at the same index in
 * messages, so a test can compare a whole sequence at once. startServer has to run before any call
 * that contacts the server, and initPlugin drops the results init reports. Results that follow an
 * HTTP round trip are waited for with await.
 */
package com.mellerel.for360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elvano.su.platform.utils.PluginTools;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.openapi.MelleRelApplication;
import com.mellerel.platform.PlatformServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginImplTest {
    private final List<String> results = new ArrayList<String>();
    private final List<String> messages = new ArrayList<String>();
    /**
     * Null unless startServer ran, which is why tearDown checks it before stopping.
     */
    private PlatformServer server;
    private Activity activity;
    private PluginImpl plugin;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh start of the game: a plugin that init has not seen yet.
        Field instance = PluginImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes null as its target; getInstance at the end of setUp
        // then finds no instance left over from an earlier test.
        instance.set(null, null);
        // Replaces any listener from an earlier test. Joining name, code and type into one string
        // lets a list comparison read a cancelled account switch as "logout -10305 110".
        CallBackListenerManager.getInstance().setListener(new CallBackListenerManager.CallBackListener() {
            @Override
            public void onResult(String name, String msg, int code, int type) {
                results.add(name + " " + code + " " + type);
                messages.add(msg);
            }
        });
        // Robolectric has already created the manifest's application before this point, which is
        // why Matrix.calls holds initInApplication before any test code runs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = PluginImpl.getInstance();
    }

    /**
     * Matrix's lists are static and would carry one test's calls, intents, events and answers into
     * the next. Every test binds the same configured port, so a server left listening would make
     * the next bind fail.
     */
    @After
    public void tearDown() {
        Matrix.reset();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * With nothing listening on this port, login verification cannot connect and reports login
     * -10106, and pay gets no order and reports -10204.
     */
    private void startServer() throws Exception {
        server = new PlatformServer(new URL(SdkConfig.getInstance().getMapByName("platform").get("loginurl")).getPort());
    }

    /**
     * init always reports two results, "init 1 0" and "checkVersion 1 102". They are dropped here
     * so that later assertions count from index 0.
     */
    private void initPlugin() {
        plugin.init(activity);
        results.clear();
        messages.clear();
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 seconds, and idles the main looper each round so
     * that results posted to it get delivered. It stops once results holds count entries, and on
     * timeout it returns quietly, leaving the next assertion to fail. For example, await(5) after
     * four synchronous results waits for the one that follows the server's answer.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Shared role data. rolelevel 12 comes back as ROLE_GRADE 12 in pay and as rolelevel 12 in
     * role events, and serverid s3 becomes zoneid 3.
     */
    private static GameData player() {
        return new GameData().setData("accountid", "1001").setData("roleid", "7").setData("rolename", "Hero")
                .setData("rolelevel", "12").setData("serverid", "s3").setData("servername", "Server 3");
    }

    /**
     * Extras of the most recent intent Matrix recorded. With no intent recorded the index is -1
     * and get throws.
     */
    private static Bundle lastIntent() {
        return Matrix.intents.get(Matrix.intents.size() - 1).getExtras();
    }

    @Test
    public void appStartLogsSetsUpAndInitsSdk() {
        assertEquals(MelleRelApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(Arrays.asList("initInApplication"), Matrix.calls);
        // Start-up logged twice under this tag, yet a debug line written afterwards leaves no
        // entry, so logging was switched off once start-up ended.
        assertEquals(2, ShadowLog.getLogsForTag("melleRel: MainApplication").size());
        // The plugin reads its settings from a config section named after its class; orientation
        // there is 1.
        assertEquals("1", SdkConfig.getInstance().getMapByName("com.mellerel.for360.PluginImpl").get("orientation"));
        MelleRelLog.d("afterStart", "logging is off again");
        assertTrue(ShadowLog.getLogsForTag("afterStart").isEmpty());
    }

    @Test
    public void initReportsInitThenVersionAndRunsPushedSwitch() {
        // init reports both results synchronously, so no await is needed, and it passes true to
        // setKillAppTag.
        plugin.init(activity);
        assertEquals(Arrays.asList("init 1 0", "checkVersion 1 102"), results);
        assertTrue(Matrix.calls.contains("setKillAppTag true"));

        // 258 is the account switch. With no answer set, Matrix answers that screen with errno -1,
        // so the switch ends as a cancelled logout of type 110, the third result after init's two.
        Matrix.push(258, "");
        assertEquals("logout -10305 110", results.get(2));
        assertEquals(258, lastIntent().getInt("function_code"));
        assertFalse(lastIntent().getBoolean("screen_orientation"));
    }

    @Test
    public void loginCancelTokenRulesAndVerify() throws Exception {
        startServer();
        initPlugin();
        // No answer is set, so the login screen, 257, asked for with autologin_noui false, gets
        // errno -1 and reports login -10105.
        plugin.loginMode2(player());
        assertEquals(257, lastIntent().getInt("function_code"));
        assertFalse(lastIntent().getBoolean("autologin_noui"));
        // A token without errno still counts as cancelled (-10105), so errno must be present and 0
        // for login to go further.
        Matrix.setAnswer(257, "{\"data\":{\"access_token\":\"t1\"}}");
        plugin.loginMode2(player());
        // errno 0 with no token, and text that is not JSON, both report -10107.
        Matrix.setAnswer(257, "{\"errno\":0}");
        plugin.loginMode2(player());
        Matrix.setAnswer(257, "not json");
        plugin.loginMode2(player());
        assertEquals(Arrays.asList("login -10105 0", "login -10105 0", "login -10107 0", "login -10107 0"), results);

        // Only errno 0 together with a token reaches the server. Its answer arrives after this
        // call returns, hence await(5). A fresh server gives the first token it sees the account
        // 360_1.
        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{\"access_token\":\"t1\"}}");
        plugin.loginMode2(player());
        await(5);
        assertEquals("login 1 0", results.get(4));
        assertTrue(messages.get(4).contains("\"accountId\":\"360_1\""));
    }

    @Test
    public void loginVerifyFailsWhenRefusedOrUnreachable() throws Exception {
        // No server listens yet, so this verification cannot connect. The second one reaches the
        // server with no usable token and is refused with 403. Both report login -10106, so the
        // plugin reports an unreachable server and a refusal the same way.
        PluginTools.loginVerify("", PluginBase.getLoginParams("t1"));
        await(1);
        startServer();
        PluginTools.loginVerify("", PluginBase.getLoginParams(null));
        await(2);
        assertEquals(Arrays.asList("login -10106 0", "login -10106 0"), results);
    }

    @Test
    public void logoutCancelSwitchAndMissingToken() throws Exception {
        startServer();
        initPlugin();
        // The default answer, errno -1, cancels the switch: "logout -10305 110".
        plugin.logout(player());
        Matrix.setAnswer(258, "{\"errno\":0}");
        // errno 0 switches the account ("logout 1 110"), but without a token the login that
        // follows fails with -10107, adding two results.
        plugin.logout(player());
        assertEquals(Arrays.asList("logout -10305 110", "logout 1 110", "login -10107 0"), results);

        Matrix.setAnswer(258, "{\"errno\":0,\"data\":{\"access_token\":\"t2\"}}");
        // With a token, the switch logs out and then verifies the new token with the server, so
        // the fifth result arrives only after await.
        plugin.logout(player());
        await(5);
        assertEquals(Arrays.asList("logout 1 110", "login 1 0"), results.subList(3, 5));
    }

    @Test
    public void versionLogoutTypeForumAndService() {
        // Works without init and reports synchronously. The logout type is 114, and both forum and
        // customer service are offered.
        plugin.checkVersion();
        assertEquals(Arrays.asList("checkVersion 1 102"), results);
        assertEquals(114, plugin.getLogoutType());
        assertTrue(plugin.hasForum());
        assertTrue(plugin.hasCustomerService());
    }

    @Test
    public void payOpensScreenWithOrderAndIsUnpaidByDefault() throws Exception {
        startServer();
        initPlugin();
        // The order comes from the server first, so the pay screen opens only after an HTTP round
        // trip, hence await(1). With no answer set, Matrix reports unpaid, which the plugin gives
        // as pay -10204.
        plugin.pay(6, "gems60", "60 gems", "a bag", "10", "gems", "60 gems", "custom", 1, player().setData("opSid", "op9"));
        await(1);
        assertEquals(Arrays.asList("pay -10204 0"), results);
        Bundle pay = lastIntent();
        assertEquals(1025, pay.getInt("function_code"));
        // The price argument 6 goes out as "600", a hundredfold. SERVER_ID comes from opSid rather
        // than serverid, ROLE_GRADE from rolelevel, and EXCHANGE_RATE from the fifth argument,
        // "10".
        assertEquals("600", pay.getString("amount"));
        assertEquals("http://127.0.0.1:18360/notify", pay.getString("notify_uri"));
        assertEquals("MelleRel", pay.getString("app_name"));
        assertFalse(pay.getString("app_order_id").isEmpty());
        assertEquals("op9", pay.getString("SERVER_ID"));
        assertEquals(12, pay.getInt("ROLE_GRADE"));
        assertEquals(10, pay.getInt("EXCHANGE_RATE"));
    }

    @Test
    public void payResultCodes() throws Exception {
        startServer();
        initPlugin();
        // Answers in order: error_code 0 pays; 4009911 and 4010201 report a logout of type 109
        // instead of a pay result; any other error_code, or an empty answer, gives -10204; JSON
        // without error_code gives -10202.
        String[] answers = {"{\"error_code\":0,\"error_msg\":\"ok\"}", "{\"error_code\":4009911,\"error_msg\":\"x\"}",
                "{\"error_code\":4010201,\"error_msg\":\"x\"}", "{\"error_code\":5,\"error_msg\":\"x\"}", "", "{\"status\":0}"};
        for (int i = 0; i < answers.length; i++) {
            Matrix.setAnswer(1025, answers[i]);
            plugin.pay(6, "gems60", "60 gems", "a bag", "10", "gems", "60 gems", "custom", 1, player());
            // Each pay waits for its own result before the next answer is set, so results keeps
            // the order of the answers.
            await(i + 1);
        }
        assertEquals(Arrays.asList("pay 1 0", "logout 1 109", "logout 1 109", "pay -10204 0", "pay -10204 0", "pay -10202 0"), results);
    }

    @Test
    public void payWithoutOrderFails() throws Exception {
        // No server was started, so no order is made: pay fails with -10204 and no pay screen is
        // ever asked for.
        initPlugin();
        plugin.pay(6, "gems60", "60 gems", "a bag", "10", "gems", "60 gems", "custom", 1, player());
        await(1);
        assertEquals(Arrays.asList("pay -10204 0"), results);
        assertTrue(Matrix.intents.isEmpty());
    }

    @Test
    public void exitClosedOrLeaving() {
        initPlugin();
        // With no answer set, Matrix answers exit with which 0, reported as exitGame 104; which 1
        // reports exitGame 103.
        plugin.exit(player());
        assertEquals(2050, lastIntent().getInt("function_code"));
        Matrix.setAnswer(2050, "{\"which\":1}");
        plugin.exit(player());
        assertEquals(Arrays.asList("exitGame 104 0", "exitGame 103 0"), results);
        // Leaving sends a stat event of type exitServer, and it is the first event Matrix
        // recorded.
        assertEquals("exitServer", Matrix.events.get(0).get("type"));
    }

    @Test
    public void roleEventsOnlyAfterInitWithFieldRules() {
        // Before init, no role event reaches Matrix.
        plugin.onEnterGame(player());
        assertTrue(Matrix.events.isEmpty());

        initPlugin();
        // Field rules traced: rolelevel 12a is not a number and becomes 0; rolename "null" and an
        // empty servername become 无; serverid abc, with no digits, gives zoneid 0; a null power
        // becomes 0; an absent balance is 0; professionid and gender pass through unchanged.
        plugin.onCreatRole(player().setData("rolelevel", "12a").setData("rolename", "null").setData("servername", "")
                .setData("serverid", "abc").setData("professionid", "3").setData("power", null).setData("gender", "f"));
        // Events keep call order: createRole, then enterServer, then levelUp.
        plugin.onEnterGame(player());
        plugin.onLevelUp(player());
        Map<String, String> created = Matrix.events.get(0);
        assertEquals("createRole", created.get("type"));
        assertEquals("0", created.get("rolelevel"));
        assertEquals("无", created.get("rolename"));
        assertEquals("无", created.get("zonename"));
        assertEquals("0", created.get("zoneid"));
        assertEquals("3", created.get("professionid"));
        assertEquals("0", created.get("power"));
        assertEquals("f", created.get("gender"));
        assertEquals("0", created.get("balance"));
        assertEquals("enterServer", Matrix.events.get(1).get("type"));
        assertEquals("3", Matrix.events.get(1).get("zoneid"));
        assertEquals("12", Matrix.events.get(1).get("rolelevel"));
        assertEquals("levelUp", Matrix.events.get(2).get("type"));
    }

    @Test
    public void forumAndCustomerServiceOpenScreens() {
        initPlugin();
        plugin.openForum(player());
        assertEquals(2049, lastIntent().getInt("function_code"));
        plugin.enterCustomerService(player());
        assertEquals(2090, lastIntent().getInt("function_code"));
    }

    @Test
    public void lifecycleReachesSdkOnlyAfterInit() {
        // Cleared first because start-up already put initInApplication in the list.
        Matrix.calls.clear();
        // Before init, none of these calls reaches Matrix.
        callLifecycle();
        assertTrue(Matrix.calls.isEmpty());

        initPlugin();
        // Drops what init recorded, such as setKillAppTag, so only the lifecycle calls remain.
        Matrix.calls.clear();
        callLifecycle();
        assertEquals(Arrays.asList("onPause", "onResume", "onStop", "onStart", "onRestart", "onNewIntent",
                "onActivityResult 1 2", "destroy"), Matrix.calls);
    }

    /**
     * The expected list follows this order exactly. onActivityResult's 1 and 2 reach Matrix
     * unchanged.
     */
    private void callLifecycle() {
        plugin.onPauseGame(player());
        plugin.onResumeGame(player());
        plugin.onStopGame(player());
        plugin.onStartGame(player());
        plugin.onRestartGame();
        plugin.onNewIntent(new Intent());
        plugin.onActivityResult(1, 2, null, player());
        plugin.onDestroy();
    }
}
