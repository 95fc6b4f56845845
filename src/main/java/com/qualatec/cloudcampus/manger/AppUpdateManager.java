package com.qualatec.cloudcampus.manger;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.tools.SharedPreferencesUtils;

/**
 * Whether a newer version of the app has been seen, as kept under "has_new_version".
 */
public class AppUpdateManager {

    private static final AppUpdateManager INSTANCE = new AppUpdateManager();

    public static AppUpdateManager getInstance() {
        return INSTANCE;
    }

    public boolean hasNewVersion() {
        return Boolean.TRUE.equals(SharedPreferencesUtils.getObject(BaseApplication.getContext(), "has_new_version", Boolean.class));
    }
}
