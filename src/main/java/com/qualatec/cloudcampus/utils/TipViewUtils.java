package com.qualatec.cloudcampus.utils;

import android.view.View;
import android.view.ViewGroup;

import com.qualatec.cloudcampus.view.popupmenu.ClassTipView;

public class TipViewUtils {

    /**
     * Lays the tip over the window content that holds root; a tap takes it away.
     */
    public static void show(View root, final ClassTipView tip) {
        final ViewGroup content = (ViewGroup) root.getRootView().findViewById(android.R.id.content);
        content.addView(tip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(tip);
            }
        });
    }
}
