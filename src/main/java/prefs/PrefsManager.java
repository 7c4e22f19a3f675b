/*
 * Thin wrapper over one private SharedPreferences file with typed put/get pairs. Every put is its
 * own edit, applied asynchronously, and later reads see it at once. String lists are stored as
 * JSON array text under a single key.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's plain key/value store: one SharedPreferences file shared by the screens, the convert
 * service and the cutter, so that a key written in one place is read in another.
 */
public class PrefsManager {
    private static final String FILE_NAME = "app_prefs";

    private final SharedPreferences preferences;

    protected PrefsManager(Context context) {
        // Only the application context is kept, so holding an instance keeps no Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The platform keeps one SharedPreferences per file, so every instance sees the same values. */
    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Each key must be read with the type it was written with; SharedPreferences throws
     * ClassCastException otherwise.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /** A null list removes the key. */
    public void putStringList(String key, List<String> values) {
        if (values == null) {
            preferences.edit().remove(key).apply();
        } else {
            // Stored as one JSON string: the list a, b becomes ["a","b"].
            preferences.edit().putString(key, new JSONArray(values).toString()).apply();
        }
    }

    /** Never null: a missing key gives an empty list. */
    public ArrayList<String> getStringList(String key) {
        ArrayList<String> values = new ArrayList<>();
        try {
            // A missing key parses the default "[]" and gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Malformed text gives an empty list rather than the items parsed before the error.
            values.clear();
        }
        return values;
    }
}
