package com.qualatec.cloudcampus.view.badge;

import android.content.Context;
import android.view.View;

import com.qualatec.appframework.utils.StringUtils;
import com.qualatec.thrift.plugin.Count;
import com.qualatec.thrift.plugin.CountType;

public class BadgeHelper {

    /**
     * Shows a count on the target: its text, or a dot for a dot count; hidden for an empty or
     * zero count. The badge is created once, kept in the target's tag, and handed to the
     * listener to style when created.
     */
    public static void showCount(Count count, Context context, View target, OnBadgeCreatedListener listener) {
        BadgeView badge = (BadgeView) target.getTag();
        if (badge == null) {
            badge = new BadgeView(context, target);
            target.setTag(badge);
            listener.onBadgeCreated(badge);
        }
        String text = count.getText();
        if (StringUtils.isEmpty(text) || "0".equals(text)) {
            badge.hide();
        } else {
            badge.setText(count.getType() == CountType.CountType_Dot ? "" : text);
            badge.show();
        }
    }

    public interface OnBadgeCreatedListener {
        void onBadgeCreated(BadgeView badge);
    }
}
