/*
 * Generic RecyclerView adapter that lays out an optional header, the data rows and one trailing
 * row (load-more, load-done or footer) over a list supplied by the caller, plus an empty row when
 * nothing else would show. getItemCount decides the row count and sets the emptyViewShown flag,
 * which getItemViewType then reads to pick the empty type. onCreateViewHolder and onBindViewHolder
 * switch on that type and hand data rows to the subclass's bindViewHolder with indices shifted
 * back by the header. The mutator methods change the stored list in place and notify at positions
 * shifted forward by the header count.
 */
package com.qualatec.cloudcampus.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.cloudcampus.R;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = "BaseRecyclerAdapter";

    /**
     * Subclass types returned from getItemType must avoid 100 to 104, or onCreateViewHolder and
     * onBindViewHolder would treat them as these special rows.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_HEADER = 101;
    private static final int TYPE_FOOTER = 102;
    private static final int TYPE_EMPTY = 103;
    private static final int TYPE_LOAD_MORE = 100;
    private static final int TYPE_LOAD_DONE = 104;
    private LayoutInflater inflater;
    protected Context context;
    protected int layoutResId;
    /**
     * The caller's list is kept by reference and changed in place by every insert, remove, replace
     * and clear method below.
     */
    protected List<T> items;

    private View headerView;
    private View footerView;
    private View emptyView;

    private boolean loadMoreEnabled = false;
    private boolean loadDoneEnabled = false;

    /**
     * When set, the empty row is stretched to the parent's height minus the header's, and it is
     * also shown when the header is the only row.
     */
    private boolean emptyViewFullScreen = false;
    // 用来标记是否显示emptyView
    private boolean emptyViewShown = false;

    public BaseRecyclerAdapter(Context context, int layoutResId, List<T> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder;

        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = new BaseViewHolder(headerView);
                break;

            case TYPE_FOOTER:
                viewHolder = new BaseViewHolder(footerView);
                break;

            case TYPE_LOAD_MORE:
                // A new load-more view is inflated each time a holder of this type is created,
                // laid out against the parent without being attached to it.
                View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more_footer, parent, false);
                viewHolder = new BaseViewHolder(loadMoreView);
                break;

            case TYPE_EMPTY:
                if (emptyViewFullScreen) {
                    // Example: a parent 1000 px tall with a 200 px header gives an 800 px empty
                    // row, so header and empty row fill the list; the heights are read when the
                    // holder is created.
                    emptyView.getLayoutParams().height = parent.getHeight() - (null != headerView ? headerView.getHeight() : 0);
                }
                viewHolder = new BaseViewHolder(emptyView);
                break;

            case TYPE_LOAD_DONE:
                View loadDoneView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_done_tip, parent, false);
                TextView textView = (TextView) loadDoneView.findViewById(R.id.done_tip_tv);
                // The text comes from loadDoneTipResId as it is when the holder is created, so
                // rows already built keep their old text.
                textView.setText(loadDoneTipResId);
                viewHolder = new BaseViewHolder(loadDoneView);
                break;

            default:
                // Every other type, including subclass types from getItemType, is built by
                // createItemViewHolder with the single item layout.
                viewHolder = createItemViewHolder(layoutResId, parent, viewType);
                break;
        }

        return viewHolder;
    }

    protected abstract void bindViewHolder(BaseViewHolder vh, T t);

    /**
     * {@inheritDoc}
     */
    @Override public void onBindViewHolder(BaseViewHolder vh, int position) {
        switch (vh.getItemViewType()) {
            case TYPE_HEADER:
                break;
            case TYPE_FOOTER:
                break;
            case TYPE_EMPTY:
                break;
            case TYPE_LOAD_MORE:
                // Binding this row means it has scrolled into view, so the listener is asked for
                // the next page here, and each rebind asks again.
                if (null != loadMoreListener) loadMoreListener.onLoadMore();
                break;
            case TYPE_LOAD_DONE:
                break;
            default:
                // Data index equals adapter position minus the header; with a header, position 3
                // binds items.get(2). The bound check leaves positions past the list unbound.
                int indexFixed = position - getHeaderCount();
                if (indexFixed < items.size()) {
                    bindViewHolder(vh, items.get(indexFixed), indexFixed);
                    setItemListeners(vh);
                }
                break;
        }
    }

    /**
     * The default ignores the index and forwards to the two-argument bind; subclasses override
     * this one when they need the position.
     */
    protected void bindViewHolder(BaseViewHolder vh, T item, int position) {
        bindViewHolder(vh, item);
    }

    @Override public int getItemCount() {
        // Example: a header, 3 items and load-more on gives 3+1+1 = 5 rows: header at 0, items at
        // 1 to 3, load-more at 4.
        int base = getDataCount() + (loadMoreEnabled ? 1 : 0) + getHeaderCount() + getFooterCount() + (loadDoneEnabled ? 1 : 0);
        // Reset on every call so the flag matches the latest count; getItemViewType calls
        // getItemCount before reading it.
        emptyViewShown = false;
        // The empty row is counted when nothing else would show, or in full-screen mode when only
        // the header shows; getEmptyCount adds 0 without an empty view, so then the count stays as
        // it is.
        if ((emptyViewFullScreen && getHeaderCount() == 1 && base == 1) || base == 0) {
            base += getEmptyCount();
            emptyViewShown = true;
        }
        return base;
    }

    public int getDataCount() {
        return null != items ? items.size() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override public int getItemViewType(int position) {
        if (null != headerView && position == 0) {
            return TYPE_HEADER;
        } else if (loadMoreEnabled && position == getDataCount() + getHeaderCount()) {
            return TYPE_LOAD_MORE;
        } else if (loadDoneEnabled && position == getDataCount() + getHeaderCount()) {
            return TYPE_LOAD_DONE;
        } else if (null != footerView && position == getDataCount() + getHeaderCount()) {
            return TYPE_FOOTER;
        } else if (emptyView != null && getItemCount() == getHeaderCount() + 1 && emptyViewShown) {
            return TYPE_EMPTY;
        } else {
            // Subclasses receive the data index, not the adapter position.
            return getItemType(position - getHeaderCount());
        }
    }

    /**
     * Hook for several item types; the default gives every data row the same type.
     */
    protected int getItemType(int position) {
        return TYPE_DEFAULT;
    }

    public boolean isLoadMoreEnabled() {
        return this.loadMoreEnabled;
    }

    public boolean isLoadDoneEnabled() {
        return this.loadDoneEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        this.loadMoreEnabled = enable;
        try {
            if (enable) {
                // The flag is already set, so the count includes the new row and its index is the
                // count minus one.
                notifyItemInserted(getItemCount() - 1);
            } else {
                // With the flag cleared the count has dropped by one, so the removed row's old
                // index equals the new count. Exceptions from either notify are logged and not
                // rethrown.
                notifyItemRemoved(getItemCount());
            }
        } catch (Exception e) {
            Log.e(TAG, "notify failed");
        }
    }

    public void setLoadDoneEnabled(boolean loadDoneEnabled) {
        this.loadDoneEnabled = loadDoneEnabled;
        // As with load-more, the row's insert or removal at the end is notified.
        try {
            if (loadDoneEnabled) {
                notifyItemInserted(getItemCount() - 1);
            } else {
                notifyItemRemoved(getItemCount());
            }
        } catch (Exception e) { Log.e(TAG, "notify failed"); }
    }

    /**
     * Row-type probes that GridSpanSizeLookup uses to give special rows the full width.
     */
    public boolean isLoadMoreItem(int position) {
        return getItemViewType(position) == TYPE_LOAD_MORE;
    }

    public boolean isLoadDoneItem(int position) {
        return getItemViewType(position) == TYPE_LOAD_DONE;
    }

    public boolean isHeaderItem(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    /**
     * Hook for subclasses to mark further positions as full-width in a grid; the default marks
     * none.
     */
    public boolean isFullSpanItem(int position) {
        return false;
    }

    /**
     * Builds holders for data rows from the layout given at construction; subclasses can override
     * it per viewType.
     */
    public BaseViewHolder createItemViewHolder(int layoutResId, ViewGroup parent, int viewType) {
        return new BaseViewHolder(context, inflateItemView(layoutResId, parent));
    }

    protected View inflateItemView(int layoutResId, ViewGroup parent) {
        return inflater.inflate(layoutResId, parent, false);
    }

    /**
     * The position is read at tap time, so a row shifted by an insert or removal reports where it
     * is now. A listener set later reaches a row only when that row is bound again.
     */
    private void setItemListeners(final BaseViewHolder vh) {
        if (null != itemClickListener) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    itemClickListener.onItemClick(v, vh.getLayoutPosition() - getHeaderCount());
                }
            });
        }
        if (null != itemLongClickListener) {
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    return itemLongClickListener.onItemLongClick(v, vh.getLayoutPosition() - getHeaderCount());
                }
            });
        }
    }

    public List<T> getData() {
        return items;
    }

    // set listeners
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    /**
     * The index is into the data list, not an adapter position, so callers must subtract the
     * header.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    private int loadDoneTipResId;

    public void setLoadDoneTipResId(int loadDoneTipResId) {
        this.loadDoneTipResId = loadDoneTipResId;
    }

    // set listeners
    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        itemLongClickListener = l;
    }

    /*******************************************
     * headerView / footerView 的添加及删除功能
     *******************************************/

    public void setHeaderView(View header) {
        // Header and footer changes shift or add rows, so the whole list is refreshed.
        if (header == null) throw new RuntimeException("header is null");
        headerView = header;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        if (null != headerView) {
            headerView = null;
            notifyDataSetChanged();
        }
    }

    public void setFooterView(View footer) {
        if (footer == null) throw new RuntimeException("footer is null.");
        footerView = footer;
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        if (null != footerView) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Neither setEmptyView nor removeEmptyView notifies, so the change appears when the adapter
     * next recounts and rebinds.
     */
    public void setEmptyView(View emptyView) {
        this.setEmptyView(false, emptyView);
    }

    public void setEmptyView(boolean fullScreen, View emptyView) {
        emptyViewFullScreen = fullScreen;
        this.emptyView = emptyView;
    }

    public void removeEmptyView() {
        emptyView = null;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public int getHeaderCount() {
        return null != headerView ? 1 : 0;
    }

    public int getEmptyCount() {
        return null != emptyView ? 1 : 0;
    }

    public int getFooterCount() {
        return null != footerView ? 1 : 0;
    }

    /*********************************
     * RecyclerView的Item操作方法封装
     *********************************/

    public void insertItemBefore(T t) {
        // Inserts t at the index of the first element equal to it, moving that element one place
        // later.
        insertItem(items.indexOf(t), t);
    }

    public void insertItem(int position, T t) {
        items.add(position, t);
        // The adapter position is the data index plus the header.
        notifyItemInserted(position + getHeaderCount());
    }

    public void addAll(List<T> list) {
        // Appends, then refreshes everything rather than notifying a ranged insert.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void insertAll(int position, List<T> list) {
        items.addAll(position, list);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceItem(T o, T n) {
        // Replaces the first element equal to o; setItem then refreshes the whole list.
        int idx = items.indexOf(o);
        setItem(idx, n);
    }

    public void setItem(int idx, T n) {
        items.set(idx, n);
        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        int idx = items.indexOf(t);
        removeItemAt(idx);
    }

    public void removeItemAt(int position) {
        // A negative index, such as removeItem gets for an element not in the list, is logged and
        // nothing changes.
        if (position >= 0) {
            items.remove(position);
            // When the empty row takes the last item's place, the count stays and that row changes.
            if (getItemViewType(position + getHeaderCount()) == TYPE_EMPTY) {
                // Example: with a header, one item and a full-screen empty view, removing position
                // 0 leaves the count at 2 and row 1 turns into the empty row, so it is changed
                // rather than removed.
                notifyItemChanged(position + getHeaderCount());
            } else {
                notifyItemRemoved(position + getHeaderCount());
            }
        } else {
            Log.e(TAG, "index < 0");
        }
    }

    public boolean containsItem(T t) {
        return items.contains(t);
    }

    public void clear() {
        // This also empties the caller's list, since it is the same object.
        items.clear();
        notifyDataSetChanged();
    }
}
