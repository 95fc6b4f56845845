/*
 * Wraps a RecyclerView, created in code, in a swipe-refresh layout. It funnels two signals, the
 * swipe gesture and the adapter's load-more callback, into one listener interface. The listener
 * may be set before or after the adapter; both paths read the field when the event fires and do
 * nothing while it is null.
 */
package com.qualatec.cloudcampus.view.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.qualatec.cloudcampus.view.recycler.layoutmanager.RecyclerLayoutManager;

/**
 * A RecyclerView under a pull-to-refresh layout. A pull calls onPullRefresh; the adapter's
 * load-more row calls onLoadMore.
 */
public class PullRecyclerView extends VpSwipeRefreshLayout {

    private final RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private OnRecyclerRefreshListener listener;

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullRefresh();
                }
            }
        });
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(RecyclerLayoutManager layoutManager) {
        // The cast requires the RecyclerLayoutManager passed in to also be a
        // RecyclerView.LayoutManager, or it throws a ClassCastException.
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        // The adapter is also kept here, so getAdapter returns the BaseRecyclerAdapter type
        // without a cast.
        this.adapter = adapter;
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        // Exposed for callers that need RecyclerView features not forwarded here.
        return recyclerView;
    }

    public interface OnRecyclerRefreshListener {

        void onPullRefresh();

        void onLoadMore();
    }
}
