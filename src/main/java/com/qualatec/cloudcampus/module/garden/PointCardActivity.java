/*
 * A PlainActivity whose title is always point_card, ignoring any title extra.
 */
package com.qualatec.cloudcampus.module.garden;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.PlainActivity;

public class PointCardActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.point_card;
    }
}
