/*
 * Base for pages on top of BaseFragment. createContentView inflates fragment_base_page, wires the
 * title and right-action views and puts the subclass view into page_content. onCreateView then
 * runs the hooks. Every hook does nothing by default, so subclasses override only what they need.
 */
package com.qualatec.cloudcampus.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.cloudcampus.R;

/**
 * A page: a title bar (title, and a right action text when hasRightAction()) above the view of
 * createView. At creation it calls readLoginState, setupTitle, initData, initView, loadData and
 * a first refresh, in that order; visibility changes reach onVisibleChanged.
 */
public abstract class BasePageFragment extends BaseFragment {

    protected Activity mActivity;
    protected View mRootView;
    private TextView titleView;
    private TextView rightView;

    public abstract View createView(LayoutInflater inflater);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is kept for subclasses; attach comes before view creation, so it is set
        // when the hooks run.
        mActivity = activity;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false, the view is not added to container here.
        mRootView = inflater.inflate(R.layout.fragment_base_page, container, false);
        titleView = (TextView) mRootView.findViewById(R.id.page_title);
        rightView = (TextView) mRootView.findViewById(R.id.page_right_text);
        // The initial visibility comes from hasRightAction; setRightVisible may change it later.
        rightView.setVisibility(hasRightAction() ? View.VISIBLE : View.GONE);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is checked again at click time, so a visible right view still does nothing
                // while hasRightAction returns false.
                if (hasRightAction()) {
                    onRightClick(v);
                }
            }
        });
        ((ViewGroup) mRootView.findViewById(R.id.page_content)).addView(createView(inflater));
        return mRootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments is null when the fragment was given no arguments, so overrides must allow
        // for that.
        readLoginState(getArguments());
        setupTitle();
        initData(savedInstanceState);
        initView();
        loadData();
        // The hooks run after super.onCreateView returns; setTitleText and setRightText need the
        // views that createContentView sets.
        refresh();
        return view;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean shouldNotifyChildren) {
        super.onVisibleToUserChanged(isVisibleToUser, shouldNotifyChildren);
        // isVisibleBefore is taken as the opposite of the new state; for example, becoming visible
        // passes (true, false).
        onVisibleChanged(isVisibleToUser, !isVisibleToUser);
    }

    public void onVisibleChanged(boolean isVisibleNow, boolean isVisibleBefore) {
    }

    public void readLoginState(Bundle arguments) {
    }

    public void setupTitle() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void loadData() {
    }

    public void refresh() {
    }

    public void setTitleText(int textRes) {
        // The view must be built first; titleView is null until createContentView runs.
        titleView.setText(textRes);
    }

    /**
     * Also shows the right action, as TitleActivity's setRightText does.
     */
    public void setRightText(String text) {
        rightView.setText(text);
        // Visibility follows hasRightAction, not the text, so with it false the text is set but
        // the view stays hidden.
        setRightVisible(hasRightAction());
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean hasRightAction() {
        return false;
    }

    public void onRightClick(View v) {
    }
}
