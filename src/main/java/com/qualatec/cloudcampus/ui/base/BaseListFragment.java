/*
 * Adds pull-to-refresh and paged loading to the recycler fragment through a PullRecyclerHelper
 * built in initView over the recycler view. A pull calls loadData(true) and reaching the end calls
 * loadData(false). The helper reports results and load-state changes back through a DataCallback,
 * which forwards them to the overridable onDataLoaded and onRefreshStateChanged. The add, remove
 * and update methods keep the adapter and the helper's DAO, when there is one, in step.
 */
package com.qualatec.cloudcampus.ui.base;

import android.view.View;
import android.widget.FrameLayout;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.view.recycler.PullRecyclerHelper;
import com.qualatec.thrift.common.CommonPageContext;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import log.util.Logger;

import org.apache.thrift.TBase;

public abstract class BaseListFragment<T> extends BaseRecyclerFragment<T> implements PullRecyclerHelper.RefreshListener {

    protected PullRecyclerHelper<T> refreshHelper;
    private FrameLayout otherViewContainer;

    @Override
    public void initView() {
        // Must run first: it finds recyclerView, which the helper is built on.
        super.initView();
        // 0 means no extra layout, leaving otherViewContainer null, so showOtherView and
        // hideOtherView need a subclass that returns a layout.
        if (getExtraLayoutRes() != 0) {
            otherViewContainer = (FrameLayout) contentView.findViewById(R.id.other_view_container);
            activity.getLayoutInflater().inflate(getExtraLayoutRes(), otherViewContainer);
        }
        refreshHelper = new PullRecyclerHelper<>(this, this, recyclerView);
        refreshHelper.setDataCallback(new PullRecyclerHelper.DataCallback<T>() {
            @Override
            public void onLoaded(List<T> items, boolean isFirstPage) {
                onDataLoaded(items, isFirstPage);
            }

            @Override
            public void onLoadStateChanged(boolean fromPull, boolean fromLoadMore) {

                onRefreshStateChanged(fromPull, fromLoadMore);
            }
        });
    }

    public int getExtraLayoutRes() {
        return 0;
    }

    @Override
    public void onPullRefresh() {
        Logger.debug("onPullRefresh");
        refreshHelper.loadData(true);
    }

    @Override
    public void onLoadMore() {
        Logger.debug("onLoadMore");
        refreshHelper.loadData(false);
    }

    /*
     * 和状态布局 stateLayout 并列的部分
     */
    public View getOtherView() {
        return otherViewContainer;
    }

    public void showOtherView() {
        otherViewContainer.setVisibility(View.VISIBLE);
    }

    public void hideOtherView() {
        otherViewContainer.setVisibility(View.GONE);
    }


    protected void onDataLoaded(List<T> data, boolean isFirstPage) {

    }

    protected void onRefreshStateChanged(boolean fromPull, boolean fromLoadMore) {

    }

    public void removeItem(T item) {
        if (refreshHelper.getDao() != null) {
            refreshHelper.getDao().delete(item);
        }
        adapter.removeItem(item);
    }

    /**
     * Inserts at index 0, so a new item appears at the top of the list before the DAO is written.
     */
    public void addItem(T item) {
        adapter.insertItem(0, item);
        if (refreshHelper.getDao() != null) {
            refreshHelper.getDao().insert(item);
        }
    }

    /**
     * Writes only to the DAO; no adapter method is called.
     */
    public void updateItem(T item) {
        if (refreshHelper.getDao() != null) {
            refreshHelper.getDao().update(item);
        }
    }

    public CommonPageContext getPageContext() {
        return refreshHelper.getPageContext();
    }

    public void sendRequest(TBase tBase) {
        refreshHelper.sendRequest(tBase);
    }

    public void setPullEnabled(boolean pullEnabled) {
        refreshHelper.setPullEnabled(pullEnabled);
    }

    @Override
    public Class getDaoClass() {
        // Reads the first type argument of the direct superclass, e.g. class NewsList extends
        // BaseListFragment<News> yields News.class; the concrete class must extend a parameterized
        // BaseListFragment directly, since otherwise the cast to ParameterizedType fails.
        return (Class) ((ParameterizedType) (this.getClass().getGenericSuperclass())).getActualTypeArguments()[0];
    }

}
