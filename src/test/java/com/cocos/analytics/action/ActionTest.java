/*
 * Checks that five action kinds each turn a name and an extras object into one JSON object. The
 * object holds the type, a timestamp, the action name and the extra keys. For TaskAction, extras
 * that reuse the base keys replace the action's own values. Leaving extras out, or passing null,
 * adds no keys.
 */
package com.cocos.analytics.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    @Test
    public void actionsTurnNameAndExtrasIntoJson() throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject extras = new JSONObject().put("level", 3);
        BaseAction[] actions = {
                new AccountAction(context, "login", extras),
                new ItemAction(context, "login", extras),
                new PaySdkAction(context, "login", extras),
                new TaskAction(context, "login", extras),
                new VirtualAction(context, "login", extras),
        };
        String[] types = {"account", "item", "paySDK", "task", "virtual"};

        // The timestamp must lie between the clock reading taken before the loop and the one taken
        // after toJson, because createBaseJson stamps System.currentTimeMillis.
        long before = System.currentTimeMillis();
        for (int i = 0; i < actions.length; i++) {
            JSONObject json = actions[i].toJson();
            assertEquals(types[i], json.getString("type"));
            long timestamp = json.getLong("timestamp");
            assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
            assertEquals("login", json.getString("action"));
            assertEquals(3, json.getInt("level"));
            // The four keys are type, timestamp, action and level, so the extras add only their
            // own keys.
            assertEquals(4, json.length());
        }

        // Extras that carry action and timestamp keys override what the action sets: the timestamp
        // stays 7 rather than the current time, and the action becomes logout.
        JSONObject overBase = new TaskAction(context, "login",
                new JSONObject().put("action", "logout").put("timestamp", 7)).toJson();
        assertEquals("logout", overBase.getString("action"));
        assertEquals(7, overBase.getLong("timestamp"));

        // Three keys (type, timestamp and action) come back both when extras are omitted and when
        // they are null.
        assertEquals(3, new AccountAction(context, "login").toJson().length());
        assertEquals(3, new ItemAction(context, "login", null).toJson().length());
    }
}
