/*
 * Gives grid rows their span width: load-more, load-done, header and subclass-marked full-span
 * rows take all spanCount columns, every other row one. For example, with spanCount 3 a header
 * fills a whole line while data rows sit three to a line.
 */
package com.qualatec.cloudcampus.view.recycler;

import android.support.v7.widget.GridLayoutManager;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    int spanCount;
    BaseRecyclerAdapter adapter;

    public GridSpanSizeLookup(BaseRecyclerAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override public int getSpanSize(int position) {
        if (adapter.isLoadMoreItem(position) || adapter.isFullSpanItem(position) || adapter.isHeaderItem(position) || adapter.isLoadDoneItem(position)) {
            return spanCount;
        }
        return 1;
    }
}
