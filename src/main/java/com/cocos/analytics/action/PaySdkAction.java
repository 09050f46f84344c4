/*
 * Builds the JSON payload for a "paySDK" event: the inherited base object gets "action" set to the
 * given name, then each top-level extras key copied onto it.
 */
package com.cocos.analytics.action;

import android.content.Context;

import com.cocos.analytics.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay sdk action
 */

public final class PaySdkAction extends BaseAction
{
    private String actionName = "";
    private JSONObject extras = null;

    /**
     * Only reachable through the public constructor, which always assigns extras afterwards,
     * possibly to null.
     */
    private PaySdkAction(Context context, String action) {
        super(context);
        this.actionName = action;
    }

    public PaySdkAction(Context context, String actionName, JSONObject extras) {
        this(context, actionName);
        this.extras = extras;
    }

    @Override
    final public String getType() {
        return "paySDK";
    }

    @Override
    public final JSONObject toJson() {
        JSONObject base = createBaseJson();

        try {
            base.put("action", actionName);
            // Skipping null extras means the payload still carries the base fields and the action
            // name.
            if(null != extras) {
                Iterator<String> keys = extras.keys();
                while( keys.hasNext() ){
                    String key = keys.next();
                    base.put(key, extras.get(key));
                }
            }

        } catch (JSONException e) {
            // On a JSON error the object built so far is still returned, so callers never receive
            // null.
            Logger.logException(e);
        }
        return  base;
    }
}
