/*
 * Exercises BasePageFragment through a recording subclass hosted in a bare AppCompatActivity. The
 * tests cover the order of its set-up steps, the loading, empty and error overlays, and event bus
 * registration tied to the lifecycle. They also cover visibility tracking across user hints,
 * parents and pause, title bar actions, and the hand-off of removed pages to the leak watcher.
 * Page logs each hook into calls, and host() adds it synchronously and idles the looper before a
 * test inspects it.
 */
package com.qualatec.cloudcampus.ui.base;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.*;
import com.qualatec.cloudcampus.*;
import com.qualatec.cloudcampus.view.StatefulFrameLayout;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class BaseFragmentTest extends AppHarness {

    /**
     * Logs each overridden hook in call order; bus switches event bus use per instance, and event
     * keeps the last String delivered.
     */
    public static class Page extends BasePageFragment {
        final List<String> calls = new ArrayList<>();
        boolean bus;
        Object event;

        @Override public View createView(LayoutInflater inflater) {
            FrameLayout content = new FrameLayout(getContext());
            // Reusing the main_container id gives child fragments a container inside this page's
            // content.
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
        // commitNow attaches the fragment synchronously; the 100 ms idle then runs work the
        // fragment posts with a short delay.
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
        page.showEmpty();
        page.showError();
        // The children are the content at index 0, then the progress bar, the empty text and the
        // error text.
        assertTrue(layout.getChildAt(1) instanceof ProgressBar);
        assertEquals("暂无内容加载失败", ((TextView) layout.getChildAt(2)).getText() + "" + ((TextView) layout.getChildAt(3)).getText());
        // Visibility values are View constants, 0 for VISIBLE and 8 for GONE. After the three
        // calls only the content and the last overlay, the error text, stay visible.
        assertEquals("[0, 8, 8, 0]", visibilities(layout));
        page.showContent();
        assertEquals("[0, 8, 8, 8]", visibilities(layout));
    }

    private static String visibilities(StatefulFrameLayout layout) {
        List<Integer> states = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            states.add(layout.getChildAt(i).getVisibility());
        }
        return states.toString();
    }

    @Test
    public void eventBusReachesPageOnlyWhileStarted() {
        Page page = new Page();
        page.bus = true;
        ActivityController<AppCompatActivity> c = host(page);
        EventBus.getDefault().post("one");
        // Once stopped, the page must be unregistered, so the second post leaves event at "one".
        c.pause().stop();
        EventBus.getDefault().post("two");
        assertEquals("one", page.event);
        Page quiet = new Page();
        host(quiet);
        // With isEventBusEnabled false, the page is not registered at all.
        assertFalse(EventBus.getDefault().isRegistered(quiet));
    }

    @Test
    public void visibilityFollowsResumeHintAndParent() {
        Page parent = new Page();
        ActivityController<AppCompatActivity> c = host(parent);
        Page child = new Page();
        parent.getChildFragmentManager().beginTransaction().add(R.id.main_container, child).commitNow();
        assertTrue(child.isFragmentVisible());
        // Hiding the parent must make the child report its parent hidden and itself invisible.
        parent.setUserVisibleHint(false);
        assertFalse(child.isParentVisible());
        assertFalse(child.isFragmentVisible());
        parent.setUserVisibleHint(true);
        assertTrue(child.isFragmentVisible());
        c.pause();
        assertFalse(parent.isFragmentVisible());
        // Each change logs a page start or end for both parent and child: start on hosting and
        // adding, end when the hint goes false, start when it comes back, end on pause.
        assertEquals("[pageStart Page, pageStart Page, pageEnd Page, pageEnd Page, pageStart Page, pageStart Page, "
                + "pageEnd Page, pageEnd Page]", MobclickAgent.RECORDS.toString());
    }

    @Test
    public void destroyedPageGoesToRefWatcher() throws Exception {
        Page page = new Page();
        ActivityController<AppCompatActivity> c = host(page);
        Field keys = com.squareup.leakcanary.RefWatcher.class.getDeclaredField("retainedKeys");
        keys.setAccessible(true);
        // retainedKeys is private to RefWatcher, so it is read by reflection; one more key after
        // removal means the page was handed to the watcher.
        Set<String> retained = (Set<String>) keys.get(MainApplication.getRefWatcher(c.get()));
        int before = retained.size();
        c.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(before + 1, retained.size());
    }

    @Test
    public void pageBuildsTitleBarAndRunsItsStepsInOrder() {
        Page page = new Page();
        host(page);
        // The last entry is onVisibleChanged(true, false), the first change from hidden to
        // visible.
        assertEquals("[readLoginState, setupTitle, initData, initView, loadData, refresh, true/false]",
                page.calls.toString());
        page.setTitleText(R.string.module_me);
        page.setRightText("编辑");
        TextView right = (TextView) page.mRootView.findViewById(R.id.page_right_text);
        assertEquals("我的", ((TextView) page.mRootView.findViewById(R.id.page_title)).getText().toString());
        assertTrue(right.isShown());
        right.performClick();
        // Seven entries precede the click, so its record lands at index 7.
        assertEquals("right", page.calls.get(7));
        page.setRightVisible(false);
        assertEquals(View.GONE, right.getVisibility());
    }
}
