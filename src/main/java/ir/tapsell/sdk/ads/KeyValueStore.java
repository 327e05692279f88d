package ir.tapsell.sdk.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindowAllocationException;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite storage of one tracker instance: a key/value table for its state and an events table of the events not yet
 * uploaded. Event ids only grow, so "up to id" selects the oldest events.
 */
class KeyValueStore extends SQLiteOpenHelper {
    static final Map<String, KeyValueStore> instances = new HashMap<>();

    private KeyValueStore(Context context, String name) {
        super(context, name, null, 1);
    }

    static synchronized KeyValueStore getInstance(Context context, String instanceName) {
        KeyValueStore store = instances.get(instanceName);
        if (store == null) {
            store = new KeyValueStore(context.getApplicationContext(), "engagement" + instanceName);
            instances.put(instanceName, store);
        }
        return store;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE store (key TEXT PRIMARY KEY NOT NULL, value)");
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized Long getLong(String key) {
        try (Cursor c = read("SELECT value FROM store WHERE key = ?", key)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        }
    }

    synchronized String getString(String key) {
        try (Cursor c = read("SELECT value FROM store WHERE key = ?", key)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    void putLong(String key, long value) {
        putLong(key, Long.valueOf(value));
    }

    /** A null value removes the key. */
    synchronized void putLong(String key, Long value) {
        if (value == null) {
            getWritableDatabase().delete("store", "key = ?", new String[]{key});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized void putString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized long insertEvent(String event) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        return getWritableDatabase().insert("events", null, values);
    }

    synchronized int getTotalCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "events");
    }

    /** All stored events are unsent: uploaded ones are deleted. */
    long getUnsentCount() {
        return getTotalCount();
    }

    /** The id of the count-th oldest event (or of the newest if fewer are stored); -1 when none is. */
    synchronized long getOldestEventsMaxId(int count) {
        try (Cursor c = read("SELECT id FROM (SELECT id FROM events ORDER BY id LIMIT ?) ORDER BY id DESC LIMIT 1",
                String.valueOf(count))) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Deletes the events up to maxId. */
    synchronized void deleteEvents(long maxId) {
        getWritableDatabase().delete("events", "id <= ?", new String[]{String.valueOf(maxId)});
    }

    /** The oldest events up to upToId, at most limit of them, each with its id as event_id. */
    synchronized List<JSONObject> getEvents(long upToId, long limit) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        try (Cursor c = read("SELECT id, event FROM events WHERE id <= ? ORDER BY id LIMIT ?",
                String.valueOf(upToId), String.valueOf(limit))) {
            while (c.moveToNext()) {
                JSONObject event = new JSONObject(c.getString(1));
                event.put("event_id", c.getLong(0));
                events.add(event);
            }
        }
        return events;
    }

    private Cursor read(String sql, String... args) {
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            c.getCount(); // fills the cursor window
            return c;
        } catch (CursorWindowAllocationException e) {
            c.close();
            throw new CursorWindowException(e.getMessage());
        }
    }
}
