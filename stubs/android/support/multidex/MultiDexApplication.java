package android.support.multidex;

import android.app.Application;

/**
 * Stand-in for com.android.support:multidex's MultiDexApplication, which is served only as an AAR
 * and whose MultiDex.install fails under Robolectric: a plain Application. Every VM that runs this
 * code (Android 5 and later, Robolectric) loads several dex files by itself.
 */
public class MultiDexApplication extends Application {
}
