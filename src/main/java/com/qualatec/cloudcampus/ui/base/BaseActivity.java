/*
 * Base for swipe-back screens. Subclasses supply getContentView and override the optional hooks
 * instead of onCreate, while onCreate assembles the layout in a vertical LinearLayout.
 */
package com.qualatec.cloudcampus.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.qualatec.cloudcampus.R;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Sets as content the title bar (when hasTitle()) above the getContentView() layout, binds the
 * views, then calls onInitData and onInitView.
 */
public abstract class BaseActivity extends SwipeBackActivity {

    private View rootView;

    public abstract int getContentView();

    public void onInitData(Bundle savedInstanceState) {
    }

    public void onInitView() {
    }

    public boolean hasTitle() {
        return false;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // hasTitle is called during onCreate before onInitData, so it must not depend on state set
        // there.
        if (hasTitle()) {
            getLayoutInflater().inflate(R.layout.layout_title_bar, root);
        }
        // Inflating with root as parent attaches each layout in turn, so the title bar sits above
        // the content.
        getLayoutInflater().inflate(getContentView(), root);
        rootView = root;
        setContentView(root);
        // Binding after setContentView lets ButterKnife find views from both layouts, and the
        // hooks then run with views bound.
        ButterKnife.bind(this);
        onInitData(savedInstanceState);
        onInitView();
    }
}
