package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Stand-in for the channel SDK's screen activity, which is not to be had: the class that its
 * intents name. Matrix answers those intents without starting it.
 */
public class ContainerActivity extends Activity {
}
