package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK, which no registry serves. It sends nothing: it keeps
 * what it was told in {@link #RECORDS}, so that a run can read it.
 */
public class MobclickAgent {

    /** "pageStart Name", "pageEnd Name", "event id" or "event id label", oldest first. */
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    public static void onPageStart(String page) {
        RECORDS.add("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        RECORDS.add("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        RECORDS.add("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        RECORDS.add("event " + eventId + " " + label);
    }
}
