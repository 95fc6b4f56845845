package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Crashlytics Answers, which no registry serves. It sends nothing: it keeps the
 * share events it was told in {@link #SHARES}, so that a run can read them.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static final List<ShareEvent> SHARES = Collections.synchronizedList(new ArrayList<ShareEvent>());

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logShare(ShareEvent event) {
        SHARES.add(event);
    }
}
