/*
 * Saves and reads values in the private share_data preferences, always as strings through
 * String.valueOf.
 */
package main.opalyer.rbrs.utils;

import android.content.Context;
import android.content.SharedPreferences;

//SharedPreferences存取
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A null object is stored as the text "null", and apply writes in the background.
        sp.edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Always returns a String, so get(ctx, "k", 5) gives "5" when k is absent.
        return sp.getString(key, String.valueOf(defaultObject));
    }
}
