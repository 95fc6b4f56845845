/*
 * Static helpers that build Intents for the app's screens and launch them through start. Most
 * destinations are PlainActivity, which gets its title through the title extra and further data as
 * other extras.
 */
package com.qualatec.cloudcampus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.login.LoginActivity;

/**
 * Opens the app's screens.
 */
public class Navigator {

    /**
     * Opens the screen of a route, given as "main" or as "yxy://main?tab=profile"; the query
     * parameters go along as extras. "main" is MainActivity, opened afresh above the screens below
     * it.
     */
    public static void open(Context context, String route) {
        Uri uri = Uri.parse(route);
        String name = uri.getHost() != null ? uri.getHost() : route;
        // Any other name is ignored and nothing opens.
        if ("main".equals(name)) {
            Intent intent = new Intent(context, MainActivity.class);
            // getQueryParameterNames throws on opaque URIs such as "mailto:x", so it runs only for
            // hierarchical ones.
            if (uri.isHierarchical()) {
                for (String key : uri.getQueryParameterNames()) {
                    // Query values always arrive as String extras.
                    intent.putExtra(key, uri.getQueryParameter(key));
                }
            }
            start(context, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    public static void toLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    public static void toMyMessage(Context context) {
        start(context, plain(context, R.string.my_message));
    }

    public static void toClassInfo(Context context, String[] classNames) {
        // Sent as a String[] extra, which PlainActivity joins with spaces.
        start(context, plain(context, R.string.class_info).putExtra("classNames", classNames));
    }

    public static void toJoinClass(Context context) {
        start(context, plain(context, R.string.join_class));
    }

    public static void toGrowRecord(Context context, long userId, String avatarUrl, String name, String tag) {
        start(context, plain(context, R.string.growup_record).putExtra("userId", userId)
                .putExtra("avatarUrl", avatarUrl).putExtra("name", name).putExtra("tag", tag));
    }

    private static Intent plain(Context context, int titleRes) {
        // The string resource id, not its text, goes as an int extra, read back with getIntExtra.
        return new Intent(context, PlainActivity.class).putExtra("title", titleRes);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
