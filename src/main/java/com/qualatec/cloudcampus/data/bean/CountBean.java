package com.qualatec.cloudcampus.data.bean;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.tools.SharedPreferencesUtils;

/**
 * Unread counts, kept in the app's preferences as an Integer under "count_" + type.
 */
public class CountBean {

    public static boolean hasNewMsg(String type) {
        Integer count = SharedPreferencesUtils.getObject(BaseApplication.getContext(), "count_" + type, Integer.class);
        return count != null && count > 0;
    }
}
