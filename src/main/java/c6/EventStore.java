/*
 * Keeps JSON events in one SQLite table with a priority. load returns them keyed by row id,
 * highest priority first and then in insertion order, so a caller can send them and pass the
 * handled ids to delete.
 */
package c6;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event store: one table of events with their priority; a null name keeps it in memory.
 */
public class EventStore extends SQLiteOpenHelper {

    public EventStore(Context context, String name) {
        // Schema version 1; onUpgrade is empty, so raising the version would leave the existing
        // table as it is.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reused, so ordering by _id within one priority
        // gives insertion order.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER, event TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long save(JSONObject event, int priority) {
        ContentValues values = new ContentValues();
        values.put("priority", priority);
        values.put("event", event.toString());
        // Returns the new row id, or -1 if the insert fails.
        return getWritableDatabase().insert("events", null, values);
    }

    public Map<Long, JSONObject> load() throws JSONException {
        Map<Long, JSONObject> events = new LinkedHashMap<>();
        // Rows (1, priority 0) and (2, priority 5) load as {2, 1}; the LinkedHashMap keeps that
        // order for callers.
        try (Cursor cursor = getReadableDatabase().query("events", new String[] {"_id", "event"}, null, null, null, null,
                "priority DESC, _id")) {
            while (cursor.moveToNext()) {
                // A stored text that is not valid JSON aborts the whole load with JSONException;
                // try-with-resources still closes the cursor.
                events.put(cursor.getLong(0), new JSONObject(cursor.getString(1)));
            }
        }
        return events;
    }

    public void delete(Collection<Long> ids) {
        // Ids [3, 7] become "_id IN (3,7)"; they are Longs, so only numbers enter the SQL.
        getWritableDatabase().delete("events", "_id IN (" + TextUtils.join(",", ids) + ")", null);
    }

    public void clear() {
        getWritableDatabase().delete("events", null, null);
    }
}
