package com.qualatec.cloudcampus.ui.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualatec.cloudcampus.R;

/**
 * An entry row of the "me" tab: a title (android:text), a tag and an arrow.
 */
public class BaseUserEnterView extends FrameLayout {

    private final TextView titleView;
    private final TextView tagView;

    public BaseUserEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_user_enter, this);
        titleView = (TextView) findViewById(R.id.enter_title);
        tagView = (TextView) findViewById(R.id.enter_tag);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
    }

    public void setTitleRes(int titleRes) {
        titleView.setText(titleRes);
    }

    /**
     * A highlighted tag, such as a prompt to set the value.
     */
    public void setTagText(String text) {
        tagView.setText(text);
        tagView.setTextColor(getResources().getColor(R.color.primary));
    }

    public void setNormalTagText(String text) {
        tagView.setText(text);
        tagView.setTextColor(getResources().getColor(R.color.text_grey));
    }
}
