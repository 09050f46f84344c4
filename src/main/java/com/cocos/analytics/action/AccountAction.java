/*
 * Builds the JSON payload for an account event: toJson starts from the inherited base object, adds
 * the action name under "action", then copies each top-level key of the optional extras onto it.
 */
package com.cocos.analytics.action;

import android.content.Context;

import com.cocos.analytics.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account action
 */

public final class AccountAction extends BaseAction
{
    private String actionName = "";
    private JSONObject extras = null;

    /**
     * Public here, unlike the sibling actions, so an account event can be built with no extras and
     * toJson then writes only the base fields and "action".
     */
    public AccountAction(Context context, String action) {
        super(context);
        this.actionName = action;
    }

    public AccountAction(Context context, String actionName, JSONObject extras) {
        this(context, actionName);
        this.extras = extras;
    }

    @Override
    final public String getType() {
        return "account";
    }

    @Override
    public final JSONObject toJson() {
        JSONObject base = createBaseJson();

        try {
            base.put("action", actionName);
            if(null != extras) {
                Iterator<String> keys = extras.keys();
                while( keys.hasNext() ){
                    String key = keys.next();
                    // put replaces an existing key, so an extras entry named "action" overwrites
                    // the action name set above.
                    base.put(key, extras.get(key));
                }
            }

        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            Logger.logException(e);
        }
        return  base;
    }
}
