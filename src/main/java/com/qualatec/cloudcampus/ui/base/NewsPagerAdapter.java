/*
 * Supplies one page per NewsTab, using the tab's title as the page title and passing its category
 * id and title to the tab's fragment as arguments.
 */
package com.qualatec.cloudcampus.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsPagerAdapter extends FragmentPagerAdapter {

    private List<NewsTab> tabs = new ArrayList<>();

    public NewsPagerAdapter(FragmentManager fm, List<NewsTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance stored in the tab rather than a new one, replacing its arguments on
        // every call.
        BaseFragment fragment = tabs.get(position).fragment;
        Bundle bundle = new Bundle();
        bundle.putLong("categoryId", tabs.get(position).categoryId);
        bundle.putString("newsTitle", tabs.get(position).title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    public static class NewsTab {
        public long categoryId;
        public String title;
        public BaseFragment fragment;

        public NewsTab() {
        }

        /**
         * Leaves categoryId at 0 unless the field is set afterwards.
         */
        public NewsTab(String title, BaseFragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
