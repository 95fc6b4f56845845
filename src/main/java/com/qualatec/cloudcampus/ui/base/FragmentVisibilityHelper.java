/*
 * Tracks whether a fragment is visible as the AND of three flags: resumed, the pager's
 * user-visible hint and the parent's visibility. The owning fragment forwards its lifecycle and
 * hint calls here. Each setter stores its flag and calls update, which recomputes the combined
 * value and acts only when that value flips. On a flip the callback hears the new value first.
 * Then each added child fragment that implements VisibilityCallback gets onParentVisibleChanged,
 * so a change cascades down the fragment tree.
 */
package com.qualatec.cloudcampus.ui.base;

import android.support.v4.app.Fragment;

/**
 * Works out whether a fragment is visible to the user: resumed, with a true user-visible hint
 * (a ViewPager page), and with a visible parent fragment. Each change is reported to the callback
 * and handed on to the child fragments that take it.
 */
public class FragmentVisibilityHelper {

    private final Fragment fragment;
    private final VisibilityCallback callback;
    private boolean resumed;
    /**
     * Hint and parent start true, so a fragment outside a pager and without a parent becomes
     * visible on resume alone.
     */
    private boolean userVisibleHint = true;
    private boolean parentVisible = true;
    private boolean visible;

    public FragmentVisibilityHelper(Fragment fragment, VisibilityCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * Reads the parent's state once, because a child created after its parent's last flip never
     * gets onParentVisibleChanged. It does not call update; the flag takes effect at the next
     * onResume.
     */
    public void onActivityCreated() {
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof VisibilityCallback) {
            parentVisible = ((VisibilityCallback) parent).isFragmentVisible();
        }
    }

    public void onResume() {
        resumed = true;
        update();
    }

    public void onPause() {
        resumed = false;
        update();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        update();
    }

    public void onParentVisibleChanged(boolean isParentVisible) {
        parentVisible = isParentVisible;
        update();
    }

    public boolean isFragmentVisible() {
        return visible;
    }

    public boolean isParentVisible() {
        return parentVisible;
    }

    private void update() {
        boolean now = resumed && userVisibleHint && parentVisible;
        if (now == visible) {
            return;
        }
        visible = now;
        callback.onVisibleToUserChanged(now, true);
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof VisibilityCallback) {
                    ((VisibilityCallback) child).onParentVisibleChanged(now);
                }
            }
        }
    }

    public interface VisibilityCallback {

        void onVisibleToUserChanged(boolean isVisibleToUser, boolean shouldNotifyChildren);

        void onParentVisibleChanged(boolean isVisibleToUser);

        boolean isFragmentVisible();

        boolean isParentVisible();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);
    }
}
