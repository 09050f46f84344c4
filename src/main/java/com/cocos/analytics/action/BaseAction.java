package com.cocos.analytics.action;

import android.content.Context;

import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of all actions
 */

public abstract class BaseAction
{
    protected final Context context;

    public BaseAction(Context context) {
        this.context = context;
    }

    public abstract String getType();

    public abstract JSONObject toJson();

    /**
     * Fields every action shares: its type and the time it was made, in milliseconds
     */
    protected JSONObject createBaseJson() {
        JSONObject base = new JSONObject();
        try {
            base.put("type", getType());
            // Wall-clock milliseconds, so the value follows changes to the device clock.
            base.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            // On failure the error is only logged, and the object comes back holding whatever
            // fields were put before it.
            Logger.logException(e);
        }
        return base;
    }
}
