/*
 * Reports item selections by position and answers each position's normal, selected or disabled
 * state.
 */
package com.qualatec.cloudcampus.view.listfilter;

import android.view.View;

public interface ListFilterItemListener {
    int STATE_NORMAL = 0;
    int STATE_SELECTED = 1;
    int STATE_DISABLED = 2;

    void onItemSelected(View item, int pos);

    int getFilterState(int pos);
}
