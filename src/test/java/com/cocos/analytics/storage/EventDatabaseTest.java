/*
 * Tests the static event store on Robolectric. The agent must hold a context before the database
 * opens. Actions are stored as JSON bytes under a type, read back as JSON array text and deleted
 * once read. The store is capped at 1000 rows by dropping the oldest, and a row that is not JSON
 * is skipped but still deleted. Each test starts with a closed store and an agent without a
 * context, both reset through reflection.
 */
package com.cocos.analytics.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.action.TaskAction;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** EventDatabase and CAAgent keep static state, which outlives a Robolectric test. */
    @Before
    public void forgetEarlierTests() throws Exception {
        Field database = EventDatabase.class.getDeclaredField("database");
        database.setAccessible(true);
        SQLiteDatabase open = (SQLiteDatabase) database.get(null);
        // The earlier test's connection is closed before its reference is dropped, so no handle
        // stays open.
        if (open != null) {
            open.close();
        }
        // Once the static field is cleared, isDatabaseOpen reports false until a test opens the
        // store again.
        database.set(null, null);
        Field agentContext = CAAgent.class.getDeclaredField("context");
        agentContext.setAccessible(true);
        // A context left over from an earlier test would let openBeforeInitFails open the
        // database.
        agentContext.set(CAAgent.sharedInstance(), null);
    }

    private void openStore() {
        // init must run first, because openDatabase fails and logs an error while the agent has no
        // context.
        CAAgent.sharedInstance().init(context);
        assertTrue(EventDatabase.openDatabase());
    }

    private byte[] event(String action) {
        // Each row holds the action's JSON text as bytes, the form that queryRecords parses back.
        return new TaskAction(context, action, null).toJson().toString().getBytes();
    }

    @Test
    public void storesQueriesAndDeletesActionEvents() throws Exception {
        openStore();
        // The store file is created in the app's cache directory under this name.
        assertTrue(new File(context.getCacheDir(), "cocos_analytics.db").exists());
        assertTrue(EventDatabase.isDatabaseOpen());

        EventDatabase.insertRecord("task", event("start"));
        EventDatabase.insertRecord("task", event("finish"));
        assertEquals(2, EventDatabase.queryRecordCount());

        // queryRecords returns JSON array text with the oldest row first, as the start row shows.
        JSONArray records = new JSONArray(EventDatabase.queryRecords(100));
        assertEquals(2, records.length());
        JSONObject first = records.getJSONObject(0);
        assertEquals("task", first.getString("type"));
        assertEquals("start", first.getString("action"));

        EventDatabase.deleteQueriedRecords();
        assertEquals(0, EventDatabase.queryRecordCount());
        // An empty store gives null, not an empty array.
        assertNull(EventDatabase.queryRecords(100));
    }

    @Test
    public void openBeforeInitFails() {
        assertFalse(EventDatabase.openDatabase());
        // The message is the first entry logged under the library's Analytics tag.
        assertEquals("Please init sdk first!", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        assertFalse(EventDatabase.isDatabaseOpen());
    }

    @Test
    public void insertPast1000RowsTrimsTheOldest() throws Exception {
        openStore();
        // 1002 inserts against a 1000-row cap trim e0 and e1, so the oldest row left is e2.
        for (int i = 0; i < 1002; i++) {
            EventDatabase.insertRecord("task", event("e" + i));
        }
        assertEquals(1000, EventDatabase.queryRecordCount());
        assertEquals("e2", new JSONArray(EventDatabase.queryRecords(100)).getJSONObject(0).getString("action"));
    }

    @Test
    public void rowThatDoesNotDecodeIsLeftOutButDeleted() throws Exception {
        openStore();
        // These bytes do not parse as JSON.
        EventDatabase.insertRecord("task", "not json".getBytes());
        EventDatabase.insertRecord("task", event("start"));

        JSONArray records = new JSONArray(EventDatabase.queryRecords(100));
        // The bad row is left out of the result, yet deleteQueriedRecords still removes it, so the
        // count drops to zero.
        assertEquals(1, records.length());
        assertEquals("start", records.getJSONObject(0).getString("action"));

        EventDatabase.deleteQueriedRecords();
        assertEquals(0, EventDatabase.queryRecordCount());
    }
}
