// Stand-in for the ad SDK's entry, which no registry here serves: it logs what it is handed and reports success.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;

public final class VivoAdManager {

    private static final String TAG = "VivoAdManager";
    private static final VivoAdManager instance = new VivoAdManager();

    private VivoAdManager() {
    }

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Context context, VAdConfig config, VInitCallback callback) {
        Log.i(TAG, "init " + config);
        Log.i(TAG, "init suceess");
        // Never calls failed, unlike the real SDK.
        callback.suceess();
    }
}
