/*
 * Looks up a string resource by id, from a Context through its Resources; an unknown id throws
 * Resources.NotFoundException.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

import android.content.Context;
import android.content.res.Resources;

public class StringUtils {

    public static String getStringById(Context context, int resId) {
        return getStringById(context.getResources(), resId);
    }

    public static String getStringById(Resources resources, int resId) {
        return resources.getString(resId);
    }
}
