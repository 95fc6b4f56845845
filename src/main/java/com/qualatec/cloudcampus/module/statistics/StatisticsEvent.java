/*
 * Each constant reports an Umeng analytics event, with or without a label, through the application
 * Context.
 */
package com.qualatec.cloudcampus.module.statistics;

import com.qualatec.appframework.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Statistics events, reported to MobclickAgent under their names.
 */
public enum StatisticsEvent {
    MINE_DYNAMIC_PLUGIN_ITEM,
    MINE_PAGE_ITEM_INFO,
    MINE_PAGE_SWITCH_USER,
    ALBUM_MESSAGE_BTN,
    USER_DETAIL_CLASS_INFO,
    MINE_LEARNINGSTAGE,
    MINE_MYAREA,
    MINE_PAGE_ITEM_RECORD_ALBUN,
    MINE_PAGE_ITEM_COMMONSET,
    MINE_PAGE_FLOWER_GARDEN,
    MINE_PAGE_INVITE,
    INVATE_PLATFORM;

    public void report() {
        // The event id is the constant's name, so renaming a constant changes the id that
        // analytics receives.
        MobclickAgent.onEvent(BaseApplication.getContext(), name());
    }

    public void report(String label) {
        MobclickAgent.onEvent(BaseApplication.getContext(), name(), label);
    }
}
