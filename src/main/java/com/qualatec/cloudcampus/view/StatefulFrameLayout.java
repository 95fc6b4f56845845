/*
 * A frame that adds its loading, empty and error views only on first use and afterwards just
 * toggles their visibility. The content children underneath are never touched. showContent hides
 * every state view.
 */
package com.qualatec.cloudcampus.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.cloudcampus.R;

/**
 * Holds the page content and shows a loading, empty or error state over it.
 */
public class StatefulFrameLayout extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;

    public StatefulFrameLayout(Context context) {
        super(context);
    }

    public void showLoading() {
        if (loadingView == null) {
            // The spinner wraps its content and is centred. The text states fill the frame, so
            // their gray background covers the content.
            loadingView = addState(new ProgressBar(getContext()), LayoutParams.WRAP_CONTENT);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = addState(stateText(R.string.state_empty), LayoutParams.MATCH_PARENT);
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = addState(stateText(R.string.state_error), LayoutParams.MATCH_PARENT);
        }
        show(errorView);
    }

    public void showContent() {
        show(null);
    }

    private TextView stateText(int textRes) {
        TextView text = new TextView(getContext());
        text.setText(textRes);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundResource(R.color.gray_background);
        return text;
    }

    private View addState(View state, int size) {
        // State views are added after the content, so they draw on top of it.
        addView(state, new LayoutParams(size, size, Gravity.CENTER));
        return state;
    }

    private void show(View state) {
        // Only views already created are touched. Passing null, as showContent does, hides all of
        // them.
        for (View view : new View[]{loadingView, emptyView, errorView}) {
            if (view != null) {
                view.setVisibility(view == state ? VISIBLE : GONE);
            }
        }
    }
}
