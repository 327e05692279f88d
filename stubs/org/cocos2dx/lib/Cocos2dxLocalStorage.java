/*
 * Stand-in for the Cocos2d-x engine's local storage (org.cocos2dx.lib): the script's key/value store, one table in an
 * SQLite database of the app.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Cocos2dxLocalStorage {

    private static String TABLE_NAME = "data";
    private static SQLiteDatabase mDatabase = null;

    public static boolean init(String dbName, String tableName) {
        Context context = Cocos2dxActivity.getContext();
        if (context == null) return false;
        TABLE_NAME = tableName;
        mDatabase = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // Runs on each init, so a new table name in an existing database gets its table; Cocos2d-x
        // creates it only for a new file.
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static void setItem(String key, String value) {
        mDatabase.execSQL("REPLACE INTO " + TABLE_NAME + "(key, value) VALUES (?, ?)", new Object[]{key, value});
    }

    public static String getItem(String key) {
        Cursor c = mDatabase.rawQuery("SELECT value FROM " + TABLE_NAME + " WHERE key = ?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
