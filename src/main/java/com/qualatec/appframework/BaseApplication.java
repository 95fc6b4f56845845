package com.qualatec.appframework;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the running application so that code without a Context can reach it.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
