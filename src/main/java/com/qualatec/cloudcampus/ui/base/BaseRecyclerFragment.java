/*
 * Shows a list of T in a PullRecyclerView, using an inner ItemAdapter that binds each row by
 * calling the subclass's convertItem over the shared items list. With the default layout the view
 * comes from BasePageFragment. Otherwise onCreateView builds its own StatefulFrameLayout around
 * createView and calls initData, onContentReady and initView in that order. initData creates the
 * adapter that initView later attaches to the recycler.
 */
package com.qualatec.cloudcampus.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.view.StatefulFrameLayout;
import com.qualatec.cloudcampus.view.recycler.BaseRecyclerAdapter;
import com.qualatec.cloudcampus.view.recycler.BaseViewHolder;
import com.qualatec.cloudcampus.view.recycler.PullRecyclerView;
import com.qualatec.cloudcampus.view.recycler.layoutmanager.RecyclerLayoutManager;
import com.qualatec.cloudcampus.view.recycler.layoutmanager.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerFragment<T> extends BasePageFragment implements PullRecyclerView.OnRecyclerRefreshListener {

    protected PullRecyclerView recyclerView;
    protected BaseRecyclerAdapter adapter;
    /**
     * Passed by reference to ItemAdapter in createAdapter, so rows are read from this same list.
     */
    protected List<T> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (usesDefaultLayout()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            this.contentView = new StatefulFrameLayout(activity);
            this.contentView.addView(createView(inflater));
            ButterKnife.bind(BaseRecyclerFragment.this, this.contentView);
            // initData must precede initView, which sets the adapter that initData creates;
            // swapping them would attach a null adapter.
            initData(savedInstanceState);
            onContentReady((StatefulFrameLayout) this.contentView);
            initView();
            return this.contentView;
        }
    }

    @Override
    public StatefulFrameLayout getStatefulLayout() {
        // In the custom path contentView is the wrapper built in onCreateView, so it is cast
        // directly.
        return usesDefaultLayout() ? super.getStatefulLayout() : (StatefulFrameLayout) contentView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        adapter = createAdapter();
    }

    @Override
    public void initView() {
        recyclerView = (PullRecyclerView) contentView.findViewById(R.id.pull_recycler_view);
        recyclerView.setOnRecyclerRefreshListener(this);
        recyclerView.setColorSchemeResources(R.color.primary);
        recyclerView.setLayoutManager(createLayoutManager());
        // null means no decoration; the method is called twice, so the instance added is the one
        // from the second call.
        if (createItemDecoration() != null) {
            recyclerView.addItemDecoration(createItemDecoration());
        }
        recyclerView.setAdapter(adapter);
    }

    protected RecyclerLayoutManager createLayoutManager() {
        return new XLinearLayoutManager(getActivity());
    }

    @Override
    public void loadData() {
    }

    protected abstract int getItemLayoutRes();

    protected abstract void convertItem(BaseViewHolder helper, T item);

    public BaseRecyclerAdapter createAdapter() {
        // Uses getItemLayoutRes for every row; subclasses that need another adapter override this
        // method.
        return new ItemAdapter(getActivity(), getItemLayoutRes(), items);
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The inflated layout must contain pull_recycler_view, which initView looks up and casts.
        return inflater.inflate(R.layout.activity_base_recycler, null);
    }

    public boolean usesDefaultLayout() {
        return true;
    }

    class ItemAdapter extends BaseRecyclerAdapter<T> {
        public ItemAdapter(Context context, int layoutResId, List<T> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void bindViewHolder(BaseViewHolder helper, T item) {
            convertItem(helper, item);
        }
    }
}
