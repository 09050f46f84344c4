package org.cocos2dx.javascript.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the privacy-consent flag in the app's SharedPreferences, so it outlives a restart.
 */
public class SharedInfoService {

    /**
     * HcxxApplicationTest reads this file and key directly, so both names must stay as they are.
     */
    private static final String PREFS_NAME = "shared_info";
    private static final String KEY_IS_AGREE_PROTOCOL = "isAgreeProtocol";

    private final SharedPreferences preferences;

    private SharedInfoService(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context caches its SharedPreferences, so each call reads and writes the same store.
     */
    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    public boolean getIsAgreeProtocol() {
        // A flag never stored reads as false, so a fresh install counts as not agreed.
        return preferences.getBoolean(KEY_IS_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocol(boolean isAgreeProtocol) {
        // apply updates the in-memory store at once and writes to disk later, so a following get
        // already sees the value.
        preferences.edit().putBoolean(KEY_IS_AGREE_PROTOCOL, isAgreeProtocol).apply();
    }
}
