// Stand-in for the game-platform SDK's entry, which no registry here serves: it logs what it is handed.
package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

public final class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
        Log.i(TAG, "initSdk appId=" + appId + " debug=" + debug + " " + configInfo);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "onPrivacyAgreed");
    }
}
