/*
 * Swipe-to-refresh layout that stops intercepting touches once a gesture turns horizontal, so
 * horizontally scrolling children keep it. ACTION_DOWN records the start point and clears
 * isDragging. On ACTION_MOVE, once horizontal travel beyond the system touch slop exceeds vertical
 * travel, isDragging is set and every later move in the gesture returns false without asking the
 * base class. Up or cancel clears the flag, and the remaining events go to the normal refresh
 * interception.
 */
package com.qualatec.cloudcampus.view.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 解决与ViewPager+Fragment嵌套时的滑动冲突
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private float downY;
    private final int touchSlop;
    private boolean isDragging;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    final float curY = ev.getY();
                    final float dx = Math.abs(ev.getX() - downX);
                    final float dy = Math.abs(curY - downY);
                    // Example: with a slop of 16, a move of dx 20 and dy 5 counts as horizontal,
                    // while dx 20 and dy 30 does not and may still start a pull.
                    if (dx > touchSlop && dx > dy) {
                        isDragging = true;
                        return false;
                    }
                    break;
                }
                // a horizontal drag is in progress: leave it to the child
                return false;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cleared so the next gesture is judged afresh.
                isDragging = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
