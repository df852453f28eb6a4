/*
 * Wraps the private preferences file ads_preferences, reading and writing int values by key.
 */
package tw.ixbezo.ea.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer values kept in the app's SharedPreferences, so they last across launches.
 */
public class PrefrenceADS {
    private final SharedPreferences preferences;

    public PrefrenceADS(Context context) {
        preferences = context.getSharedPreferences("ads_preferences", Context.MODE_PRIVATE);
    }

    public int get_INT(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void save_INT(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // get_INT already sees the value.
        preferences.edit().putInt(key, value).apply();
    }
}
