/*
 * Wraps each subclass's view in a StatefulFrameLayout so callers can switch between loading,
 * empty, error and content states, and adds shared lifecycle work on top of RxFragment.
 * onCreateView builds the wrapper, adds the view from createContentView, binds ButterKnife against
 * it and then calls onContentReady. Visibility events from setUserVisibleHint, onResume, onPause
 * and the parent go to a FragmentVisibilityHelper that was given this fragment as its
 * VisibilityCallback. onVisibleToUserChanged records page start and end with MobclickAgent.
 * EventBus registration is tied to onStart and onStop and happens only when isEventBusEnabled
 * returns true.
 */
package com.qualatec.cloudcampus.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.qualatec.cloudcampus.MainApplication;
import com.qualatec.cloudcampus.view.StatefulFrameLayout;
import com.umeng.analytics.MobclickAgent;

import log.util.Logger;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends com.trello.rxlifecycle.components.support.RxFragment implements FragmentVisibilityHelper.VisibilityCallback {

    /**
     * Assigned in onAttach, which the framework runs before onCreateView, where it is the context
     * for the wrapper layout.
     */
    protected Activity activity;
    /**
     * Receives this fragment twice, as the fragment to track and as the callback; every visibility
     * query below is answered by it.
     */
    private FragmentVisibilityHelper lifecycleHelper = new FragmentVisibilityHelper(this, this);
    /**
     * Holds a StatefulFrameLayout once onCreateView has run; getStatefulLayout casts it back, so
     * the show methods need onCreateView to have run first.
     */
    protected ViewGroup contentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifecycleHelper.onActivityCreated();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentView = new StatefulFrameLayout(activity);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(createContentView(inflater, container));
        // Bound after the child is added so the subclass's bound fields resolve to views inside
        // the created content; onContentReady then sees them already set.
        ButterKnife.bind(this, contentView);
        onContentReady(getStatefulLayout());
        return contentView;
    }

    protected void onContentReady(StatefulFrameLayout statefulLayout) {
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a later onStart from registering the same subscriber a
        // second time.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            Logger.debug("registerEventBus:" + this);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring onStart, so no events reach a stopped
        // fragment.
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            Logger.debug("unregisterEventBus:" + this);
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getRefWatcher(getActivity()).watch(this);
    }

    /**
     * Defaults to false; subclasses that have subscriber methods override it to receive events.
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lifecycleHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onParentVisibleChanged(boolean isVisibleToUser) {
        lifecycleHelper.onParentVisibleChanged(isVisibleToUser);
    }

    @Override
    public boolean isFragmentVisible() {
        return lifecycleHelper.isFragmentVisible();
    }

    @Override
    public boolean isParentVisible() {
        return lifecycleHelper.isParentVisible();
    }

    /**
     * Lets the helper change the framework's hint directly without going back through the override
     * above, which would call the helper again.
     */
    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean shouldNotifyChildren) {
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        } else {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    public StatefulFrameLayout getStatefulLayout(){
        return (StatefulFrameLayout) contentView;
    }

    public void showLoading(){
        getStatefulLayout().showLoading();
    }

    public void showEmpty(){
        getStatefulLayout().showEmpty();
    }

    public void showError(){
        getStatefulLayout().showError();
    }

    public void showContent(){
        getStatefulLayout().showContent();
    }
}
