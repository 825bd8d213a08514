// Stand-in for the MVPArt framework class of this name: reads and writes values in the app's
// SharedPreferences file.
package me.jessyan.art.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataHelper {
    private static final String SP_NAME = "config";

    private DataHelper() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Returns null when the key is missing. */
    public static String getStringSF(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void setStringSF(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** Returns -1 when the key is missing. */
    public static int getIntergerSF(Context context, String key) {
        return preferences(context).getInt(key, -1);
    }

    public static void setIntergerSF(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
