/*
 * Stores encoded analytics events in a SQLite table in the app cache directory and hands them back
 * in batches. openDatabase must succeed first: it lazily opens one static connection, and the
 * record methods return early with a logged error while that connection is null or closed.
 * insertRecord trims the table toward 1000 rows before each insert, queryRecords returns up to 100
 * decoded rows as a JSON array string and saves their ids, and deleteQueriedRecords later removes
 * the saved ids. The record methods are static synchronized, so the connection and id list are
 * shared under the class lock.
 */
package com.cocos.analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * event database
 */

final class EventDatabase
{
    /**
     * Single connection shared by all methods, assigned only in openDatabase.
     */
    private static SQLiteDatabase database = null;
    /**
     * Row ids saved by queryRecords when it finds rows; deleteQueriedRecords deletes these.
     */
    private static ArrayList<Integer> ids = null;

    /**
     * open or create database，create table for data storage
     */
    static  synchronized boolean openDatabase() {


        // Only the first successful call does the work; later calls return true at once without
        // checking whether the connection is still open.
        if (database == null) {

            // The SDK context supplies the cache directory, so this returns false until the agent
            // has been initialised.
            Context ctx = CAAgent.sharedInstance().getContext();
            if(null == ctx) {
                Logger.error("Please init sdk first!");
                return  false;
            }
            File sqliteFile = new File(ctx.getCacheDir().getAbsolutePath() + "/cocos_analytics.db");
            // An existing file is reused, so stored events carry over between runs while the cache
            // file remains.
            if(!sqliteFile.exists()) {
                try {
                    boolean ret = sqliteFile.createNewFile();
                    if(!ret) {
                        Logger.error("create SQLite db file failed!");
                        return  false;
                    }
                } catch (IOException e) {
                    Logger.logException(e);
                    return  false;
                }

            }
            try
            {
                database = SQLiteDatabase.openOrCreateDatabase (sqliteFile, null);
                Logger.debug("open or create table in database ...");
                // IF NOT EXISTS makes reopening an existing file harmless; AUTOINCREMENT gives
                // every row a unique id that the delete methods target.
                database.execSQL("CREATE TABLE IF NOT EXISTS event_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB);");
            }
            catch( Exception e ) {
                Logger.logException(e);
                return  false;
            }
        }

        return database != null;
    }

    /**
     * Record storage
     * @param what event name
     * @param values encoded event data
     */
    static synchronized void insertRecord(String what, byte[] values) {
        // The event is dropped, with only a log line, if openDatabase has not run or the
        // connection is closed.
        if(database == null) {
            Logger.error("insertOneRecordToTable: database wasn't initialized!");
            return;
        }

        else if(!database.isOpen()) {
            Logger.error("insertOneRecordToTable: database wasn't open!");
            return;
        }

        //to check maximum record value
        trimOldRecords();

        // trimOldRecords has already committed its deletions in separate transactions, so they
        // stand even if the insert below fails.
        ContentValues cv = new ContentValues();
        cv.put("what", what);
        cv.put("value", values);

        if(!beginTransaction(database)) {
            return;
        }

        try {
            database.insert("event_table", null, cv);
            // Only marking success commits; an exception skips it, so endTransaction rolls the
            // insert back.
            database.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            endTransaction(database);
        }
    }

    static synchronized void deleteQueriedRecords() {
        if(database == null) {
            Logger.error("delRecordsByCount: database wasn't initialized!");
            return;
        }
        else if(!database.isOpen()) {
            Logger.error("delRecordsByCount: database wasn't open!");
            return;
        }

        if(!beginTransaction(database)) {
            return;
        }
        try {
            if(null != ids) {
                for(int i = 0 ; i < ids.size() ;i++) {
                    // All deletions share one transaction, so a failure part way rolls them all
                    // back, and the id list is not cleared here.
                    database.execSQL("delete from event_table where _id = " + ids.get(i));
                }
            }
           database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            endTransaction(database);
        }
    }

    /**
     * Delete the specified record
     * @param id row index
     */
    private static synchronized void deleteRecord(int id) {
        if(database == null) {
            Logger.error("delOneRecord: database wasn't initialized!");
            return;
        }
        else if(!database.isOpen()) {
            Logger.error("delOneRecord: database wasn't open!");
            return;
        }

        // Called from trimOldRecords while it holds the class lock; synchronized is reentrant, so
        // this nested call proceeds, each delete in its own transaction.
        if(!beginTransaction(database)) {
            return;
        }

        String strSql = "delete from event_table where _id  = "+ id;

        try {
            database.execSQL(strSql);
            database.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            endTransaction(database);
        }
    }

    /**
     * Query up to 100 records from the beginning of the table; the limit argument is not used
     * @return the records as a JSON array string, or null if there are none
     */
    static synchronized String queryRecords(int limit) {
        if(database == null) {
            Logger.error("queryRecordsByCount: database wasn't initialized!");
            return null;
        }
        else if(!database.isOpen()) {
            Logger.error("queryRecordsByCount: database wasn't open!");
            return null;
        }

        if(!beginTransaction(database)) {
            return  null;
        }

        Cursor cursor = null;

        try {
            // No ORDER BY is given, so which rows fill the batch is left to SQLite.
            cursor = database.rawQuery("SELECT * FROM event_table limit ?", new String[]{ "100" });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
            // The finally block still ends the transaction before this null is returned.
            return  null;

        } finally {
            endTransaction(database);
        }

        if(cursor == null)
            return null;

        String strEvent = null;

        try {
            if(cursor.getCount() > 0) {
                ids = new ArrayList<>();
                JSONArray records = new JSONArray();

                while (cursor.moveToNext()) {

                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    byte[] value = cursor.getBlob(cursor.getColumnIndex("value"));
                    // The id is saved before decoding, so a row with an unreadable blob is still
                    // removed by deleteQueriedRecords even though it is missing from the returned
                    // array.
                    ids.add(id);
                    JSONObject record = decodeRecord(value);
                    if(record != null) {
                        Logger.debug("query log record, row id is :" + id);
                        records.put(record);
                    }
                }

                // If every row fails to decode this yields "[]" rather than null; null means no
                // rows or an error.
                strEvent = records.toString();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            cursor.close();
        }
        return strEvent;
    }

    /**
     * decode database object
     * @param value stored blob
     * @return the decoded JSON object, or null on failure
     */
    private static JSONObject decodeRecord(byte[] value) {
        JSONObject ret = null;
        if(null != value) {
            ByteArrayInputStream bais = new ByteArrayInputStream(value);
            // Lines are appended without their line breaks, so a multi-line blob is joined into
            // one string before parsing; bytes decode with the platform default charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(bais),  8192);
            StringBuilder content = new StringBuilder();
            String line = "";
            try {
                while( null != (line = in.readLine()) ) {
                    content.append(line);
                }
                // An empty or malformed blob raises JSONException, which is logged and gives null.
                ret = new JSONObject(content.toString());
            } catch (IOException | JSONException e ) {
                Logger.logException(e);
            }
        }
        return ret;
    }

    /**
     * Get the number of all data in the database
     */
    static synchronized int queryRecordCount() {
        if(database == null) {
            Logger.error("queryRecordsCount: database wasn't initialized!");
            return 0;
        }
        else if(!database.isOpen()) {
            Logger.error("queryRecordsCount: database wasn't open!");
            return 0;
        }

        if(!beginTransaction(database)) {
            return  0;
        }

        Cursor cursor;
        try {
            // count(*) yields exactly one row, so reading column 0 after moveToFirst gives the
            // total; any failure is logged and 0 returned.
            cursor = database.rawQuery("SELECT count(*) FROM event_table", null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
            return 0;
        }
        finally {
            endTransaction(database);
        }


        if(cursor == null)
            return 0;

        int count = 0;
        try {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * trim the old records of database
     */
    private static synchronized void trimOldRecords() {
        if(database == null) {
            Logger.error("queryMaxDel: database wasn't initialized!");
            return;
        }
        else if(!database.isOpen()) {
            Logger.error("queryMaxDel: database wasn't open!");
            return;
        }

        Cursor cursor = null;

        if(!beginTransaction(database)) {
            return;
        }

        try {
            // Fetches every row only to count and walk them; the cursor is read after the
            // transaction has ended.
            cursor = database.query("event_table", null, null, null, null, null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);

        } finally {
            endTransaction(database);
        }

        if(cursor == null)
            return;

        try {
            //Delete redundant data
            if(cursor.getCount() > 1000) {
                // Surplus over the 1000-row cap, for example 1003 rows gives 3.
                int delCount = cursor.getCount() - 1000;
                int count = 0;
                // Rows are deleted one at a time through deleteRecord in cursor order, and the
                // return stops the loop once count passes the surplus; the finally block still
                // closes the cursor.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    deleteRecord(id);
                    count ++;
                    if(count > delCount) {
                        return;
                    }
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            cursor.close();
        }

    }

    /**
     * Unlike openDatabase, this also checks isOpen, so a closed connection reports false.
     */
    static  synchronized boolean isDatabaseOpen() {

        boolean ret = false;
        if(database != null) {
            ret = database.isOpen();
        }
        Logger.debug( "isDataBaseOpen : " + ret);
        return ret;
    }
    /**
     * Returns false for a null handle or when beginTransaction throws; callers then return without
     * touching the transaction.
     */
    private static boolean beginTransaction(SQLiteDatabase db){

        boolean ret = false;
        try {
            if(db != null) {
                db.beginTransaction();
                ret = true;
            }
        } catch (Exception e) {
           Logger.logException(e);
        }

        return ret;
    }

    /**
     * Runs in finally blocks so a begun transaction is ended, committing only if
     * setTransactionSuccessful was called; its false result on error is ignored by every caller.
     */
    private static boolean endTransaction(SQLiteDatabase db){

        boolean ret = false;
        try {
            if(db != null) {
                db.endTransaction();
                ret = true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return ret;
    }
}
