/*
 * A plain screen that only supplies the common-settings title string to PlainActivity.
 */
package com.qualatec.cloudcampus.ui.me;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.PlainActivity;

public class CommonSetActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.common_settings;
    }
}
