/*
 * A plain LinearLayoutManager that also carries the RecyclerLayoutManager marker, so code asking
 * for that type can take it.
 */
package com.qualatec.cloudcampus.view.recycler.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class XLinearLayoutManager extends LinearLayoutManager implements RecyclerLayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }
}
