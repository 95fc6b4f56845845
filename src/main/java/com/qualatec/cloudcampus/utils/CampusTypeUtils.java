/*
 * Reads the smart_campus boolean resource through the given context, so the resources of that
 * context decide the answer.
 */
package com.qualatec.cloudcampus.utils;

import android.content.Context;

import com.qualatec.cloudcampus.R;

public class CampusTypeUtils {

    /**
     * The smart_campus setting.
     */
    public static boolean isSmartCampus(Context context) {
        return context.getResources().getBoolean(R.bool.smart_campus);
    }
}
