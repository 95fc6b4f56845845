package com.crashlytics.android.answers;

/**
 * Stand-in for the Crashlytics Answers share event: holds the share method it was given.
 */
public class ShareEvent {

    public String method;

    public ShareEvent putMethod(String method) {
        this.method = method;
        return this;
    }
}
