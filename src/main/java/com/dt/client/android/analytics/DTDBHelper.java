/*
 * Keeps recorded events in a single SQLite table, one Gson JSON row each, until a push reaches the
 * server. EventTask appends through addEventData and checks getEventCount. DTPushTask reads the
 * oldest rows with getEvents and, after a successful answer, removes them with deleteEvents,
 * matching on the row ids that getEvents copied into each bean. All four entry points lock the
 * class and resolve the helper through get(), which needs DTEventManager to hold a context.
 */
package com.dt.client.android.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored events (database DTConstant.DB_NAME), oldest first. Called from the pool, the push thread and the main
 * thread (push answers), so each call is synchronized on the class.
 */
class DTDBHelper extends SQLiteOpenHelper {

    private static final String TABLE = "events";
    /**
     * This is the shared helper; it is replaced whenever DTEventManager's context differs from the
     * one it was opened with.
     */
    private static DTDBHelper sHelper;

    private final Context context;
    private final Gson gson = new Gson();

    private DTDBHelper(Context context) {
        // Schema version 1; because onUpgrade does nothing, raising this number leaves the old
        // table as it is.
        super(context, DTConstant.DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id grows with each insert, so ordering by it gives insertion order; the bean column
        // holds the whole DTEventBean as JSON, without the transient id.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, bean TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The helper of the application that DTEventManager holds (throws before init). */
    private static DTDBHelper get() {
        Context context = DTEventManager.getInstance().getContext();
        if (sHelper == null || sHelper.context != context) sHelper = new DTDBHelper(context);
        return sHelper;
    }

    static synchronized void addEventData(DTEventBean eventBean) {
        DTDBHelper helper = get();
        ContentValues values = new ContentValues();
        values.put("bean", helper.gson.toJson(eventBean));
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    static synchronized int getEventCount() {
        try (Cursor cursor = get().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            // COUNT(*) returns one row even on an empty table; the 0 fallback only covers a cursor
            // with no rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The oldest stored events, at most limit. */
    static synchronized List<DTEventBean> getEvents(int limit) {
        DTDBHelper helper = get();
        List<DTEventBean> events = new ArrayList<>();
        // Rows are ordered by _id ascending with limit as the SQL LIMIT; for example, limit 100
        // over 250 rows returns the 100 rows with the smallest ids.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id", "bean"}, null, null,
                null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                DTEventBean bean = helper.gson.fromJson(cursor.getString(1), DTEventBean.class);
                // The id is transient and so not in the JSON; it is set from the row so that
                // deleteEvents can find the row later.
                bean.setId(cursor.getLong(0));
                events.add(bean);
            }
        }
        return events;
    }

    static synchronized void deleteEvents(List<DTEventBean> events) {
        SQLiteDatabase db = get().getWritableDatabase();
        // The batch runs in one transaction: either every listed row is deleted or, if a delete
        // throws, none is; ids that are no longer present simply match nothing.
        db.beginTransaction();
        try {
            for (DTEventBean bean : events) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(bean.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
