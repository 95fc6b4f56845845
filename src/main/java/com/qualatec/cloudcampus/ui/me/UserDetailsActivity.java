/*
 * A plain screen that only supplies the user-details title string to PlainActivity.
 */
package com.qualatec.cloudcampus.ui.me;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.PlainActivity;

public class UserDetailsActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_details;
    }
}
