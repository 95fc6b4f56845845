package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * Stand-in for SwipeBackLayout's SwipeBackActivity, which no registry serves. While swipe-back
 * is enabled, a drag that starts at the left edge and ends more than a third of the window to the
 * right finishes the activity.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private static final int EDGE_DP = 20;

    private boolean swipeBackEnabled = true;
    private float downX = -1;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnabled) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX() < EDGE_DP * getResources().getDisplayMetrics().density ? ev.getX() : -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downX >= 0
                    && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                downX = -1;
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
