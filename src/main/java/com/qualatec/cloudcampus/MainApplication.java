/*
 * Application class that installs LeakCanary and initializes the shared ImageLoader with its
 * default configuration, so both are ready before any screen runs.
 */
package com.qualatec.cloudcampus;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qualatec.appframework.BaseApplication;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class MainApplication extends BaseApplication {

    private RefWatcher refWatcher;

    public static MainApplication getApplication() {
        // This cast holds only while the running Application is this class; otherwise it throws
        // ClassCastException.
        return (MainApplication) getContext();
    }

    public static RefWatcher getRefWatcher(Context context) {
        return ((MainApplication) context.getApplicationContext()).refWatcher;
    }

    @Override
    public void onCreate() {
        // super.onCreate must run first so BaseApplication's instance is set before anything reads
        // getContext.
        super.onCreate();
        // The watcher returned by install is kept for getRefWatcher.
        refWatcher = LeakCanary.install(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
