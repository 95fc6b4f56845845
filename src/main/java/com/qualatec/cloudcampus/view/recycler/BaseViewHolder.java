/*
 * A RecyclerView holder that keeps a context, taken from the item view or passed in, and offers a
 * typed lookup of views inside its row.
 */
package com.qualatec.cloudcampus.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * The row's view of that id.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller.
        return (V) itemView.findViewById(viewId);
    }
}
