/*
 * Static helpers that read and write single typed values in a named private SharedPreferences
 * file, one file and key per call. Each setter opens an editor, writes one key and commits before
 * returning. Each getter falls back to the matching public DEFAULT_VALUE_ field when the key is
 * absent.
 */
package com.belmerel.tools.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class Preferences {

    /**
     * These defaults are mutable statics, so changing one changes what every getter returns for
     * absent keys. A getter cannot tell an absent key from a stored value equal to the default,
     * e.g. a saved -1 read by getPreferenceInt.
     */
    public static String DEFAULT_VALUE_STRING = null;
    public static boolean DEFAULT_VALUE_BOOLEAN = false;
    public static long DEFAULT_VALUE_LONG = -1;
    public static int DEFAULT_VALUE_INT = -1;

    public static String getPreferenceString(Context context, String preferenceFile, String preferenceName) {
        // The file is created on the first write.
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        String value = settings.getString(preferenceName, DEFAULT_VALUE_STRING);
        return value;
    }

    public static void setPreferenceString(Context context, String preferenceFile, String preferenceName, String value) {
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(preferenceName, value);
        // commit writes to disk on the calling thread and blocks until done, so a read right after
        // sees the new value.
        editor.commit();
    }

    public static long getPreferenceLong(Context context, String preferenceFile, String preferenceName) {
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        // Throws ClassCastException if the key holds another type, e.g. an int saved with
        // setPreferenceInt read through this method.
        long value = settings.getLong(preferenceName, DEFAULT_VALUE_LONG);
        return value;
    }

    public static void setPreferenceLong(Context context, String preferenceFile, String preferenceName, long value) {
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(preferenceName, value);
        editor.commit();
    }

    public static int getPreferenceInt(Context context, String preferenceFile, String preferenceName) {
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        int value = settings.getInt(preferenceName, DEFAULT_VALUE_INT);
        return value;
    }

    public static void setPreferenceInt(Context context, String preferenceFile, String preferenceName, int value) {
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(preferenceName, value);
        editor.commit();
    }

    public static boolean getPreferenceBoolean(Context context, String preferenceFile, String preferenceName) {
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        boolean value = settings.getBoolean(preferenceName, DEFAULT_VALUE_BOOLEAN);
        return value;
    }

    public static void setPreferenceBoolean(Context context, String preferenceFile, String preferenceName, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(preferenceName, value);
        editor.commit();
    }

    public static void deletePreference(Context context, String nameFilePreference, String namePreference) {
        SharedPreferences settings = context.getSharedPreferences(nameFilePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removing an absent key leaves the file unchanged; later getters return the defaults.
        editor.remove(namePreference);
        editor.commit();
    }

	public static Map<String, Object> getAllPreferences(Context context, String nameFilePreference){
		SharedPreferences settings = context.getSharedPreferences(nameFilePreference, Context.MODE_PRIVATE);
		// Returns every key of the file with its stored boxed type, e.g. Integer for values saved
		// by setPreferenceInt, or an empty map if nothing was written.
		Map<String, Object> mapPreferences = (Map<String, Object>) settings.getAll();
		return mapPreferences;
	}
}
