/*
 * Loads the settings file once into a JSON object and hands out its sections as string maps. Until
 * load succeeds, config is an empty object and every section comes back empty.
 */
package com.mellerel.framework.data;

import android.content.Context;

import com.mellerel.framework.util.MelleRelLog;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * The settings shipped in assets/sdkconfig.json: a JSON object whose sections are objects of
 * strings, one section for each plugin, named by its class.
 */
public class SdkConfig {
    public static final String FILE_NAME = "sdkconfig.json";
    private static SdkConfig instance = null;

    private JSONObject config = new JSONObject();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public void load(Context context) {
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            // The \\A delimiter reads the whole file as one token. A missing file or bad JSON is
            // caught and leaves the earlier config in place.
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            MelleRelLog.d("SdkConfig", "read " + FILE_NAME + ": " + config.length() + " sections");
        } catch (Exception e) {
            MelleRelLog.e("SdkConfig", "cannot read " + FILE_NAME + ": " + e);
        }
    }

    /**
     * The section of that name as a map of strings; empty when there is none.
     */
    public Map<String, String> getMapByName(String name) {
        // A new map on each call, so changes to it never reach config; optString turns numbers and
        // nested values into text.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject section = config.optJSONObject(name);
        if (section != null) {
            Iterator<String> keys = section.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, section.optString(key));
            }
        }
        return map;
    }
}
