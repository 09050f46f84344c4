package com.cocos.analytics;

import android.content.Context;

/**
 * Entry of the analytics library
 */

public final class CAAgent
{
    private static final CAAgent instance = new CAAgent();
    private Context context = null;

    private CAAgent() {
    }

    public static CAAgent sharedInstance() {
        return instance;
    }

    /**
     * Keeps the application context; until this runs, getContext returns null.
     */
    public void init(Context context) {
        // Keeping the application context, not the one passed in, stops a passed Activity from
        // living as long as this singleton.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
