package com.qualatec.cloudcampus.utils;

import android.content.Context;

import com.qualatec.cloudcampus.account.UserSession;
import com.qualatec.cloudcampus.ui.Navigator;

/**
 * The route to open once the user has signed in.
 */
public class PendingRouteManager {

    private static final PendingRouteManager INSTANCE = new PendingRouteManager();

    private String route;
    private boolean needLogin;

    public static PendingRouteManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param tab       the tab of that screen to show, handed on as the "tab" parameter
     * @param needLogin whether the route opens only for a signed-in user
     */
    public void setPendingRoute(String uri, String tab, boolean needLogin) {
        this.route = tab != null ? uri + "?tab=" + tab : uri;
        this.needLogin = needLogin;
    }

    /**
     * Opens the pending route, once, and forgets it.
     */
    public void openPendingRoute(Context context) {
        if (route != null && (!needLogin || UserSession.getInstance().isLogin())) {
            Navigator.open(context, route);
            route = null;
        }
    }
}
