/*
 * Declares every call a channel plugin answers for the game: setup and version check, login and
 * logout, payment, role events, forum and customer service, and the activity's lifecycle. Most
 * calls also receive the game's current GameData; onDestroy, onRestartGame and onNewIntent don't.
 */
package com.elvano.su.platform.utils;

import android.app.Activity;
import android.content.Intent;

import com.mellerel.framework.data.GameData;

/**
 * What a channel plugin does for the game; results go back through CallBackListenerManager.
 */
public abstract class BasePlugin {
    protected static final String TAG = "BasePlugin";

    public abstract void init(Activity activity);

    public abstract void checkVersion();

    public abstract void loginMode2(GameData gameData);

    public abstract void logout(GameData gameData);

    public abstract int getLogoutType();

    /**
     * price is an int, and the channelId comes with it; PluginTools.getOrderId takes the same
     * price, channelId, productId, productName and customData together with the GameData, so a
     * plugin can pass them straight on.
     */
    public abstract void pay(int price, String productId, String productName, String productDesc,
                             String gamemoneyrate, String gamemoneyname, String orderTitle, String customData, int channelId, GameData gameData);

    public abstract void exit(GameData gameData);

    public abstract void onCreatRole(GameData gameData);

    public abstract void onEnterGame(GameData gameData);

    public abstract void onLevelUp(GameData gameData);

    public abstract boolean hasForum();

    public abstract void openForum(GameData gameData);

    public abstract boolean hasCustomerService();

    public abstract void enterCustomerService(GameData gameData);

    public abstract void onPauseGame(GameData gameData);

    public abstract void onDestroy();

    public abstract void onResumeGame(GameData gameData);

    public abstract void onStopGame(GameData gameData);

    public abstract void onStartGame(GameData gameData);

    public abstract void onRestartGame();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData);
}
