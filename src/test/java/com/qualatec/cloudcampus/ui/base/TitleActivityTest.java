package com.qualatec.cloudcampus.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.cloudcampus.AppHarness;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.MainActivity;
import com.qualatec.cloudcampus.view.badge.BadgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class TitleActivityTest extends AppHarness {

    public static class Screen extends TitleActivity {
        final List<String> calls = new ArrayList<>();

        @Override public int getContentView() { return R.layout.activity_plain; }
        @Override public void onInitData(android.os.Bundle state) { calls.add("data"); }
        @Override public void onInitView() { calls.add("view"); }
        @Override protected void onInitTitle() { calls.add("title:" + (rightSpareItem != null)); }
        @Override public void onRightClick(View v) { calls.add("right"); }
        @Override public void onRightBtnTwoClick(View v) { calls.add("spare"); }
        @Override public void onTitleClick(View v) { calls.add("titleClick"); }
        @Override public void onLeftCloseClick(View v) { calls.add("close"); super.onLeftCloseClick(v); }
    }

    private static Screen open(Intent intent) {
        return Robolectric.buildActivity(Screen.class, intent).setup().get();
    }

    private static void later() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void opensWithLayoutBelowToolbarAndTitle() {
        Screen s = open(null);
        ViewGroup root = (ViewGroup) s.getRootView();
        assertEquals(R.id.toolbar, root.getChildAt(0).getId());
        assertEquals(R.id.plain_text, root.getChildAt(1).getId());
        assertEquals(Arrays.asList("data", "view", "title:true"), s.calls);
        s.setTitleID(R.string.login);
        assertEquals("登录", s.titleView.getText().toString());
        s.setTitleText("T");
        s.setTitleTextColor(Color.RED);
        assertEquals("T", s.titleView.getText().toString());
        assertEquals(Color.RED, s.titleView.getCurrentTextColor());
    }

    @Test
    public void leftSideShowsOneOfIconAndTextAndTapsLeave() {
        Screen s = open(null);
        s.setBackBtn();
        assertTrue(s.leftBackItem.isVisible());
        assertFalse(s.leftTextItem.isVisible());
        s.setLeftText("取消");
        assertTrue(s.leftTextItem.isVisible());
        assertFalse(s.leftBackItem.isVisible());
        s.setLeftCloseBtn(true);
        assertTrue(s.leftCloseItem.isVisible());
        s.onMenuItemClick(s.leftCloseItem);
        assertTrue(s.calls.contains("close"));
        Screen t = open(null);
        t.setLeftText("取消");
        t.leftTextItem.getActionView().performClick();
        assertTrue(t.isFinishing());
    }

    @Test
    public void rightSideButtonsReachTheirHandlers() {
        Screen s = open(null);
        s.setRightBtn(R.drawable.ic_titlebar_back, "发送");
        assertEquals("发送", s.rightBtnItem.getTitle().toString());
        s.onMenuItemClick(s.rightBtnItem);
        s.onMenuItemClick(s.rightBtnItem);
        assertEquals(1, s.calls.stream().filter("right"::equals).count());
        s.setRightText("完成");
        assertTrue(s.rightTextItem.isVisible());
        assertFalse(s.rightBtnItem.isVisible());
        s.setRightTextEnabled(false);
        TextView text = (TextView) s.rightTextItem.getActionView();
        assertEquals(s.getResources().getColor(R.color.text_grey), text.getCurrentTextColor());
        s.setRightBtn(R.drawable.ic_titlebar_back);
        assertFalse(s.rightTextItem.isVisible());
        s.setRightBtnTwoRes(R.drawable.ic_titlebar_back);
        assertTrue(s.rightSpareItem.isVisible());
        s.rightSpareItem.getActionView().performClick();
        assertEquals(Arrays.asList("title:true", "right", "spare"), s.calls.subList(2, 5));
        later();
        s.rightBtnItem.getActionView().performClick();
        assertEquals("right", s.calls.get(5));
        s.setRightBtnTwo(false);
        assertFalse(s.rightSpareItem.isVisible());
    }

    @Test
    public void titleButtonShowsArrowAndTakesTaps() {
        Screen s = open(null);
        s.enableTitleBtn();
        assertNotNull(s.titleView.getCompoundDrawables()[2]);
        s.titleView.performClick();
        assertTrue(s.calls.contains("titleClick"));
    }

    @Test
    public void rightButtonRedotIsOneBadge() {
        Screen s = open(null);
        s.setRightBtn(R.drawable.ic_titlebar_back);
        s.setRightBtnRedot(true);
        BadgeView badge = (BadgeView) s.rightBtnItem.getActionView().getTag();
        assertEquals(View.VISIBLE, badge.getVisibility());
        s.setRightBtnRedot(false);
        s.setRightBtnRedot(false);
        assertEquals(View.GONE, badge.getVisibility());
        s.setRightBtnRedot(true);
        assertSame(badge, s.rightBtnItem.getActionView().getTag());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    private static boolean swipeFinishes(Screen s) {
        View decor = s.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 100, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, decor.getWidth() - 1, 100, 0));
        return s.isFinishing();
    }

    @Test
    public void splashEntryOpensMainScreenOnLeaving() {
        Screen splash = open(new Intent().putExtra("enter_type", "Splash"));
        assertFalse(swipeFinishes(splash));
        splash.onBackPressed();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Screen plain = open(new Intent());
        plain.onLeftClick(null);
        assertEquals(null, shadowOf(plain).getNextStartedActivity());
        assertTrue(swipeFinishes(open(new Intent())));
    }

    public static class Choices extends BaseSelectActivity<Choices.Item> {
        final List<Item> picked = new ArrayList<>();

        static class Item implements Selectable {
            final String text;
            Item(String text) { this.text = text; }
            @Override public String getText() { return text; }
        }

        @Override public void requestData() {
            setList(Arrays.asList(new Item("甲"), new Item("乙")), picked::add);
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
        assertEquals("乙甲", c.picked.get(0).text + c.picked.get(1).text);
        assertTrue(list.getChildAt(0).isActivated());
        assertFalse(second.isActivated());
        c.setList(Arrays.asList(new Choices.Item("丙")), null);
        later();
        list.getChildAt(0).performClick();
        assertEquals(2, c.picked.size());
    }
}
