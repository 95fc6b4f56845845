/*
 * Tests TitleActivity's toolbar through Screen, a subclass that logs each hook and click into
 * calls. The tests cover the layout order under the toolbar, the left back, text and close items,
 * and the right button, text and spare items with their badge. They also cover swipe and back
 * handling when the screen is entered from the splash screen, and BaseSelectActivity's
 * single-choice list. Menu items are driven both through onMenuItemClick and by clicking their
 * action views.
 */
package com.qualatec.cloudcampus.ui.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;
import com.qualatec.cloudcampus.*;
import com.qualatec.cloudcampus.ui.MainActivity;
import com.qualatec.cloudcampus.view.badge.BadgeView;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class TitleActivityTest extends AppHarness {

    public static class Screen extends TitleActivity {
        final List<String> calls = new ArrayList<>();

        @Override public int getContentView() { return R.layout.activity_plain; }
        @Override public void onInitData(android.os.Bundle state) { calls.add("data"); }
        @Override public void onInitView() { calls.add("view"); }
        /**
         * Logs whether the spare right item already exists when the title is set up; the first
         * test expects true.
         */
        @Override protected void onInitTitle() { calls.add("title:" + (rightSpareItem != null)); }
        @Override public void onRightClick(View v) { calls.add("right"); }
        @Override public void onRightBtnTwoClick(View v) { calls.add("spare"); }
        @Override public void onTitleClick(View v) { calls.add("titleClick"); }
        @Override public void onLeftCloseClick(View v) { calls.add("close"); super.onLeftCloseClick(v); }
    }

    private static Screen open(Intent intent) {
        return Robolectric.buildActivity(Screen.class, intent).setup().get();
    }

    /** "1" for each item shown, "0" for each hidden. */
    private static String shown(MenuItem... items) {
        // Flags follow argument order, so "10" means the first item is visible and the second
        // hidden.
        StringBuilder flags = new StringBuilder();
        for (MenuItem item : items) {
            flags.append(item.isVisible() ? 1 : 0);
        }
        return flags.toString();
    }

    @Test
    public void opensWithLayoutBelowToolbarAndTitle() {
        Screen s = open(null);
        ViewGroup root = (ViewGroup) s.getRootView();
        // The toolbar must be the root's first child and the content layout its second, with hooks
        // run as data, view, then title.
        assertEquals(R.id.toolbar, root.getChildAt(0).getId());
        assertEquals(R.id.plain_text, root.getChildAt(1).getId());
        assertEquals("[data, view, title:true]", s.calls.toString());
        s.setTitleID(R.string.login);
        assertEquals("登录", s.titleView.getText().toString());
        s.enableTitleBtn();
        // Index 2 of getCompoundDrawables is the right-hand drawable, set by enableTitleBtn.
        assertNotNull(s.titleView.getCompoundDrawables()[2]);
        s.titleView.performClick();
        assertTrue(s.calls.contains("titleClick"));
    }

    @Test
    public void leftSideShowsOneOfIconAndTextAndTapsLeave() {
        Screen s = open(null);
        s.setBackBtn();
        assertEquals("10", shown(s.leftBackItem, s.leftTextItem));
        // The back icon and the left text replace each other: setting the text hides the icon,
        // while the close item shows beside it.
        s.setLeftText("取消");
        s.setLeftCloseBtn(true);
        assertEquals("011", shown(s.leftBackItem, s.leftTextItem, s.leftCloseItem));
        // Closing goes through the overridden hook and then the base one, which finishes the
        // screen.
        s.onMenuItemClick(s.leftCloseItem);
        assertTrue(s.calls.contains("close") && s.isFinishing());
        Screen t = open(null);
        t.setLeftText("取消");
        t.leftTextItem.getActionView().performClick();
        assertTrue(t.isFinishing());
    }

    @Test
    public void rightSideButtonsReachTheirHandlers() {
        Screen s = open(null);
        s.setRightBtn(R.drawable.ic_titlebar_back, "发送");
        s.onMenuItemClick(s.rightBtnItem);
        // The second back-to-back menu click must be dropped: only one right entry precedes spare
        // at indexes 3 to 5.
        s.onMenuItemClick(s.rightBtnItem);
        s.setRightText("完成");
        assertEquals("01", shown(s.rightBtnItem, s.rightTextItem));
        // Setting right text has hidden the right button; disabling that text turns it the grey
        // text colour.
        s.setRightTextEnabled(false);
        TextView text = (TextView) s.rightTextItem.getActionView();
        assertEquals(s.getResources().getColor(R.color.text_grey), text.getCurrentTextColor());
        s.setRightBtn(R.drawable.ic_titlebar_back);
        s.setRightBtnTwoRes(R.drawable.ic_titlebar_back);
        // Setting the button again shows it and hides the text, while the spare item shows beside
        // it.
        assertEquals("101", shown(s.rightBtnItem, s.rightTextItem, s.rightSpareItem));
        s.rightSpareItem.getActionView().performClick();
        // Idling one second moves the clock on, so the next tap on the right button is recorded
        // rather than dropped as a repeat.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        s.rightBtnItem.getActionView().performClick();
        assertEquals("[right, spare, right]", s.calls.subList(3, 6).toString());
        s.setRightBtnTwo(false);
        assertEquals("0", shown(s.rightSpareItem));
    }

    @Test
    public void rightButtonRedotIsOneBadge() {
        Screen s = open(null);
        s.setRightBtn(R.drawable.ic_titlebar_back);
        s.setRightBtnRedot(true);
        // The badge lives in the action view's tag; turning the dot off hides it, and turning it
        // on again reuses the same instance.
        BadgeView badge = (BadgeView) s.rightBtnItem.getActionView().getTag();
        s.setRightBtnRedot(false);
        assertEquals(View.GONE, badge.getVisibility());
        s.setRightBtnRedot(true);
        assertSame(badge, s.rightBtnItem.getActionView().getTag());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /**
     * Sends a left-to-right stroke from x 1 to the window's full width at the same height, and
     * reports whether the screen finished.
     */
    private static boolean swipeFinishes(Screen s) {
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 100, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, s.getWindow().getDecorView().getWidth(), 100, 0));
        return s.isFinishing();
    }

    @Test
    public void splashEntryOpensMainScreenOnLeaving() {
        Screen splash = open(new Intent().putExtra("enter_type", "Splash"));
        // Entered from splash, the swipe must not finish the screen, and leaving by back must
        // start MainActivity.
        assertFalse(swipeFinishes(splash));
        splash.onBackPressed();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Screen plain = open(new Intent());
        // A screen opened without that extra starts nothing when left, and does close on the
        // swipe.
        plain.onLeftClick(null);
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(swipeFinishes(open(new Intent())));
    }

    public static class Choices extends BaseSelectActivity<BaseSelectActivity.Selectable> {
        final List<Selectable> picked = new ArrayList<>();

        @Override public void requestData() {
            // Both rows are lambdas for the single getText method, and each tap is handed to
            // picked::add.
            setList(Arrays.asList(() -> "甲", () -> "乙"), picked::add);
        }
    }

    @Test
    public void selectListReportsTheTappedRowAlone() {
        Choices c = Robolectric.buildActivity(Choices.class).setup().get();
        RecyclerView list = (RecyclerView) c.findViewById(R.id.recycler_view_switch);
        assertEquals(1, list.getItemDecorationCount());
        View second = list.getChildAt(1);
        assertEquals("乙", ((TextView) second.findViewById(R.id.text1)).getText().toString());
        second.performClick();
        list.getChildAt(0).performClick();
        assertEquals("乙甲", c.picked.get(0).getText() + c.picked.get(1).getText());
        // Only the row tapped last stays activated.
        assertTrue(list.getChildAt(0).isActivated());
        assertFalse(second.isActivated());
        // Replacing the list with a null listener means the next tap must record nothing, leaving
        // two picks.
        c.setList(Arrays.asList(() -> "丙"), null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.getChildAt(0).performClick();
        assertEquals(2, c.picked.size());
    }
}
