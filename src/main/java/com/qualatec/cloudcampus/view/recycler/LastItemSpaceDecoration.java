/*
 * Divider decoration that applies the divider's offset only to the adapter's last row and zero
 * offsets to every other row. The row's position comes from its layout params and is compared with
 * the adapter's current count, so after items are appended the space moves to the new last row.
 */
package com.qualatec.cloudcampus.view.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LastItemSpaceDecoration extends DividerItemDecoration {

    public LastItemSpaceDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int totalCount = parent.getAdapter().getItemCount();
        // only the last item gets the decoration offsets
        if (itemPosition == totalCount - 1) {
            super.getItemOffsets(outRect, view, parent, state);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
