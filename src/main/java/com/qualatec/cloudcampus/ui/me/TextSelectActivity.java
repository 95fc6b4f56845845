/*
 * Base for pickers whose choices are fixed strings: subclasses name the array resource and decide
 * what to do with the pick.
 */
package com.qualatec.cloudcampus.ui.me;

import com.qualatec.cloudcampus.ui.base.BaseSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the strings of an array resource; a tap hands the chosen one to onTextSelected and
 * finishes.
 */
public abstract class TextSelectActivity extends BaseSelectActivity<TextSelectActivity.TextItem> {

    protected abstract int getArrayRes();

    protected abstract void onTextSelected(String text);

    @Override
    public void requestData() {
        // Each string is wrapped in a TextItem, in array order, because BaseSelectActivity lists
        // Selectable items.
        List<TextItem> items = new ArrayList<>();
        for (String text : getResources().getStringArray(getArrayRes())) {
            items.add(new TextItem(text));
        }
        setList(items, new OnItemSelectListener<TextItem>() {
            @Override
            public void onItemSelected(TextItem selected) {
                // The subclass handler runs before finish, while the activity is still alive.
                onTextSelected(selected.text);
                finish();
            }
        });
    }

    static class TextItem implements Selectable {

        final String text;

        TextItem(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}
