/*
 * Lists Selectable items in a single-choice RecyclerView under a title bar with a back button.
 * onInitView configures the list and then calls the subclass's requestData, which is expected to
 * deliver results through setList. setList copies the items, builds a new SelectAdapter and stores
 * the listener. A row tap passes through the shared SingleSelector and then reports the tapped
 * item to the listener, while the holders pass null for both background drawables, so selection is
 * not shown through row backgrounds.
 */
package com.qualatec.cloudcampus.ui.base;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SingleSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.view.recycler.DividerItemDecoration;
import com.qualatec.cloudcampus.view.recycler.layoutmanager.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectActivity<T extends BaseSelectActivity.Selectable> extends TitleActivity {

    public static final String TAG = BaseSelectActivity.class.getSimpleName();

    @Bind(R.id.recycler_view_switch)
    RecyclerView mRecyclerView;
    /**
     * SingleSelector keeps at most one row selected; every holder registers with this one
     * instance.
     */
    private MultiSelector multiSelector = new SingleSelector();

    protected RecyclerView.Adapter adapter;
    /**
     * Owned by the activity: setList clears and refills it, so later changes to the caller's list
     * are not seen.
     */
    private List<T> items = new ArrayList<>();
    private OnItemSelectListener<T> itemSelectListener;

    @Override
    public void onInitTitle() {
        setBackBtn();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // tapSelection only changes the selection while the selector is selectable, so this is
        // switched on before any holder exists.
        multiSelector.setSelectable(true);
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, R.color.grey));
        // Called last so the recycler is ready when the subclass calls setList.
        requestData();
    }

    public void setList(List<T> list, OnItemSelectListener<T> listener) {
        items.clear();
        items.addAll(list);
        // Each call replaces the adapter instead of notifying the old one; a null listener leaves
        // taps changing only the selection.
        adapter = new SelectAdapter(items);
        mRecyclerView.setAdapter(adapter);
        itemSelectListener = listener;
    }

    public abstract void requestData();

    private class SelectAdapter extends RecyclerView.Adapter {

        private List<T> items;

        SelectAdapter(List<T> items) {
            this.items = items;
        }

        public SelectViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_base_select_item, parent, false);
            return new SelectViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindHolder(SelectViewHolder holder, final int position) {
            holder.titleView.setText(items.get(position).getText());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SelectViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    private class SelectViewHolder extends SwappingHolder implements View.OnClickListener {

        private TextView titleView;

        SelectViewHolder(View itemView) {
            super(itemView, multiSelector);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.text1);
        }

        @Override
        public void setSelectionModeBackgroundDrawable(Drawable activatedStateDrawable) {
            // Ignores the given drawable and passes null, as does the default-mode override below,
            // so neither state gets a background.
            super.setSelectionModeBackgroundDrawable(null);
        }

        @Override
        public void setDefaultModeBackgroundDrawable(Drawable activatedStateDrawable) {
            super.setDefaultModeBackgroundDrawable(null);
        }

        @Override
        public void onClick(View view) {
            multiSelector.tapSelection(this);
            if (itemSelectListener != null) {
                // getAdapterPosition gives the row's current position; items here is the
                // activity's list, the same one the adapter reads.
                itemSelectListener.onItemSelected(items.get(getAdapterPosition()));
            }
        }
    }

    public interface OnItemSelectListener<T> {
        public void onItemSelected(T selected);
    }

    public interface Selectable {
        public String getText();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_base_select;
    }

}
