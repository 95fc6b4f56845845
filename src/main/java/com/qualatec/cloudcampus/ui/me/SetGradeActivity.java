/*
 * Grade picker on TextSelectActivity: it lists the grades array, titles the screen set-grade and
 * stores the picked string as the session's grade level.
 */
package com.qualatec.cloudcampus.ui.me;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.account.UserSession;

public class SetGradeActivity extends TextSelectActivity {

    @Override
    public void onInitTitle() {
        super.onInitTitle();
        setTitleID(R.string.set_grade);
    }

    @Override
    protected int getArrayRes() {
        return R.array.grades;
    }

    @Override
    protected void onTextSelected(String grade) {
        UserSession.getInstance().setGradeLevel(grade);
    }
}
