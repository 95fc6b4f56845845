package com.qualatec.cloudcampus.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.base.TitleActivity;

/**
 * A plain screen: its title (the "title" extra, a string id, unless a subclass gives one) and a
 * line for each other extra it was handed.
 */
public class PlainActivity extends TitleActivity {

    protected int getTitleRes() {
        return getIntent().getIntExtra("title", R.string.app_name);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_plain;
    }

    @Override
    protected void onInitTitle() {
        setBackBtn();
        setTitleID(getTitleRes());
    }

    @Override
    public void onInitView() {
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!"title".equals(key)) {
                    text.append(key).append(": ").append(value instanceof String[]
                            ? TextUtils.join(" ", (String[]) value) : value).append('\n');
                }
            }
        }
        ((TextView) findViewById(R.id.plain_text)).setText(text);
    }
}
