package com.qualatec.cloudcampus.manger;

import android.content.Context;

import com.qualatec.appframework.tools.SharedPreferencesUtils;

/**
 * Whether a new feature has not been seen yet, as kept under "has_new_feature".
 */
public class NewFeatureManager {

    private static final NewFeatureManager INSTANCE = new NewFeatureManager();

    public static NewFeatureManager getInstance() {
        return INSTANCE;
    }

    public boolean hasNewFeature(Context context) {
        return Boolean.TRUE.equals(SharedPreferencesUtils.getObject(context, "has_new_feature", Boolean.class));
    }
}
