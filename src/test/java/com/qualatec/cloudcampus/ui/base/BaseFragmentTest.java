package com.qualatec.cloudcampus.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.cloudcampus.AppHarness;
import com.qualatec.cloudcampus.MainApplication;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.view.StatefulFrameLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class BaseFragmentTest extends AppHarness {

    public static class Page extends BasePageFragment {
        final List<String> calls = new ArrayList<>();
        boolean bus;
        Object event;

        @Override public View createView(LayoutInflater inflater) {
            FrameLayout content = new FrameLayout(getContext());
            content.setId(R.id.main_container);
            return content;
        }
        @Override public void readLoginState(Bundle arguments) { calls.add("readLoginState"); }
        @Override public void setupTitle() { calls.add("setupTitle"); }
        @Override public void initData(Bundle state) { calls.add("initData"); }
        @Override public void initView() { calls.add("initView"); }
        @Override public void loadData() { calls.add("loadData"); }
        @Override public void refresh() { calls.add("refresh"); }
        @Override public boolean hasRightAction() { return true; }
        @Override public void onRightClick(View v) { calls.add("right"); }
        @Override public void onVisibleChanged(boolean now, boolean before) { calls.add(now + "/" + before); }
        @Override public boolean isEventBusEnabled() { return bus; }
        @Subscribe public void on(String e) { event = e; }
    }

    static ActivityController<AppCompatActivity> host(Fragment page) {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return c;
    }

    @Test
    public void statesShowOverTheContent() {
        Page page = new Page();
        host(page);
        StatefulFrameLayout layout = page.getStatefulLayout();
        page.showLoading();
        assertTrue(layout.getChildAt(1) instanceof ProgressBar);
        page.showEmpty();
        page.showError();
        assertEquals("加载失败", ((TextView) layout.getChildAt(3)).getText().toString());
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), visibilities(layout));
        page.showEmpty();
        assertEquals("暂无内容", ((TextView) layout.getChildAt(2)).getText().toString());
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), visibilities(layout));
        page.showContent();
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), visibilities(layout));
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
    }

    private static List<Integer> visibilities(StatefulFrameLayout layout) {
        return Arrays.asList(layout.getChildAt(1).getVisibility(), layout.getChildAt(2).getVisibility(),
                layout.getChildAt(3).getVisibility());
    }

    @Test
    public void eventBusReachesPageOnlyWhileStarted() {
        Page page = new Page();
        page.bus = true;
        ActivityController<AppCompatActivity> c = host(page);
        EventBus.getDefault().post("one");
        c.pause().stop();
        EventBus.getDefault().post("two");
        assertEquals("one", page.event);
        Page quiet = new Page();
        host(quiet);
        assertFalse(EventBus.getDefault().isRegistered(quiet));
    }

    @Test
    public void visibilityFollowsResumeHintAndParent() {
        Page parent = new Page();
        ActivityController<AppCompatActivity> c = host(parent);
        Page child = new Page();
        parent.getChildFragmentManager().beginTransaction().add(R.id.main_container, child).commitNow();
        assertTrue(child.isFragmentVisible());
        parent.setUserVisibleHint(false);
        assertFalse(child.isParentVisible());
        assertFalse(child.isFragmentVisible());
        parent.setUserVisibleHint(true);
        assertTrue(child.isFragmentVisible());
        c.pause();
        assertFalse(parent.isFragmentVisible());
        assertEquals(Arrays.asList("pageStart Page", "pageStart Page", "pageEnd Page", "pageEnd Page",
                "pageStart Page", "pageStart Page", "pageEnd Page", "pageEnd Page"), MobclickAgent.RECORDS);
        assertEquals(Arrays.asList("true/false", "false/true", "true/false", "false/true"),
                child.calls.subList(6, 10));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void destroyedPageGoesToRefWatcher() throws Exception {
        Page page = new Page();
        ActivityController<AppCompatActivity> c = host(page);
        Field keys = com.squareup.leakcanary.RefWatcher.class.getDeclaredField("retainedKeys");
        keys.setAccessible(true);
        Set<String> retained = (Set<String>) keys.get(MainApplication.getRefWatcher(c.get()));
        int before = retained.size();
        c.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(before + 1, retained.size());
    }

    @Test
    public void pageBuildsTitleBarAndRunsItsStepsInOrder() {
        Page page = new Page();
        host(page);
        assertEquals(Arrays.asList("readLoginState", "setupTitle", "initData", "initView", "loadData", "refresh",
                "true/false"), page.calls);
        page.setTitleText(R.string.module_me);
        page.setRightText("编辑");
        TextView right = (TextView) page.mRootView.findViewById(R.id.page_right_text);
        assertEquals("我的", ((TextView) page.mRootView.findViewById(R.id.page_title)).getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals("right", page.calls.get(7));
        page.setRightVisible(false);
        assertEquals(View.GONE, right.getVisibility());
    }
}
