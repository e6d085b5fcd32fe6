package com.veltevo.Support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's shared preferences, which Android keeps as one instance per process.
 * A missing key reads as "" or false.
 */
public class Preference {

    private static final String PREFERENCE_NAME = "com.veltevo.preference";
    SharedPreferences sharedPreferences;

    private Preference(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static Preference getInstance(Context context) {
        return new Preference(context);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
}
