package com.cyvelor.common.appwall;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * What the app wall keeps between showings, in the default shared preferences as CommonUtilities
 * keeps its times.
 */
public class AppWallSettings
{
    public static void setLastAppWallShowTime(Context context, long time)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("last_app_wall_show_time", time).commit();
    }
}
