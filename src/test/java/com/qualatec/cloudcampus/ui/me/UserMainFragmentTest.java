/*
 * Tests the me tab of MainActivity for signed-out users and for the teacher, student and visitor
 * accounts of CampusServerStub. The tests cover which rows each role sees, plugin rows from the
 * cache and the server, and badges driven by event bus events. They also cover the screens and
 * analytics records each tap produces, and the one-time tip. Helpers read texts and badges, and
 * tap() turns the next started intent into a set-up activity so a test can read the new screen or
 * pick from its list.
 */
package com.qualatec.cloudcampus.ui.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.crashlytics.android.answers.Answers;
import com.qualatec.appframework.tools.SharedPreferencesUtils;
import com.qualatec.cloudcampus.*;
import com.qualatec.cloudcampus.account.UserSession;
import com.qualatec.cloudcampus.event.*;
import com.qualatec.cloudcampus.ui.MainActivity;
import com.qualatec.cloudcampus.ui.login.LoginActivity;
import com.qualatec.cloudcampus.view.badge.BadgeView;
import com.qualatec.cloudcampus.view.popupmenu.ClassTipView;
import com.qualatec.thrift.plugin.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class UserMainFragmentTest extends AppHarness {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String title(Activity screen) {
        return text(screen, R.id.toolbar_title);
    }

    private static String tag(Activity main, int rowId) {
        return text(main.findViewById(rowId), R.id.enter_tag);
    }

    /**
     * A badge counts as shown only when a BadgeView sits in the view's tag and is VISIBLE; no tag
     * means no badge has been made yet.
     */
    private static boolean badgeShown(View target) {
        return target.getTag() != null && ((BadgeView) target.getTag()).getVisibility() == View.VISIBLE;
    }

    /** Taps a view and returns the screen it started, opened, or null when it started none. */
    @SuppressWarnings("unchecked")
    private static Activity tap(Activity main, int id) throws Exception {
        // Idling after the click lets posted work run before the started intent is read.
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The target class is loaded by name from the intent's component, so any screen can be
        // built this way.
        return intent == null ? null : Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static void pick(Activity list, int row) {
        ((RecyclerView) list.findViewById(R.id.recycler_view_switch)).getChildAt(row).performClick();
        // Single-choice lists must finish as soon as a row is picked.
        assertTrue(list.isFinishing());
    }

    private static ViewGroup plugins(Activity main) {
        return (ViewGroup) main.findViewById(R.id.user_profile_container);
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    @Test
    public void signedOutShowsLoginPromptAndAvatarOpensLogin() throws Exception {
        MainActivity main = startMain();
        assertEquals("立即登录登录后查看更多内容", text(main, R.id.tv_user_name) + text(main, R.id.tv_school_name));
        // Ten flags in id order: only the info arrow is visible when nobody is signed in.
        assertEquals("1000000000", shown(main, R.id.info_arrow, R.id.user_info_role_des, R.id.tv_banding_phone,
                R.id.tv_information, R.id.rl_my_message, R.id.rl_my_class, R.id.rl_join_class, R.id.rl_user_perform,
                R.id.rl_mine_point, R.id.page_right_text));
        assertTrue(tap(main, R.id.imgView_user_avatar) instanceof LoginActivity);
        meTab(main).onRightClick(null);
        // Without a signed-in role list, the right action only shows an error toast.
        assertEquals("role list error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entriesFollowTheRole() throws Exception {
        signIn("teacher", "teach123");
        MainActivity main = startMain();
        assertEquals("http://localhost/avatars/1001.png", meTab(main).mAvatar.getUrl());
        assertEquals("语文老师实验小学", text(main, R.id.user_info_role_des) + text(main, R.id.tv_school_name));
        assertEquals("成长记录（老师）", text(main.findViewById(R.id.rl_user_perform), R.id.enter_title));
        // For the teacher, the information, class, share and points rows show, while phone binding
        // and join class stay hidden.
        assertEquals("101011", shown(main, R.id.tv_information, R.id.tv_banding_phone, R.id.rl_my_class,
                R.id.rl_join_class, R.id.item_share, R.id.rl_mine_point));
        signIn("student", "learn123");
        main = startMain();
        // The student sees phone binding and join class, but no role text, class, points or role
        // switch.
        assertEquals("010100", shown(main, R.id.user_info_role_des, R.id.tv_banding_phone, R.id.rl_my_class,
                R.id.rl_join_class, R.id.rl_mine_point, R.id.page_right_text));
        signIn("visitor", "visit123");
        main = startMain();
        // The visitor's rows show the current city and a grade that is not yet set.
        assertEquals("杭州未设置", tag(main, R.id.item_set_location) + tag(main, R.id.item_set_class));
        assertEquals("01", shown(main, R.id.rl_user_perform, R.id.rl_join_class));
    }

    @Test
    public void roleSwitchChangesTheEntries() throws Exception {
        signIn("teacher", "teach123");
        MainActivity main = startMain();
        assertEquals("角色切换", text(main, R.id.page_right_text));
        // Picking row 1 of the role list switches to the parent role, which hides the role switch
        // and points rows.
        pick(tap(main, R.id.page_right_text), 1);
        assertTrue(UserSession.getInstance().isParent());
        assertEquals("00", shown(main, R.id.page_right_text, R.id.rl_mine_point));
        reported("event MINE_PAGE_SWITCH_USER");
    }

    @Test
    public void pluginRowsComeFromCacheAndServer() throws Exception {
        signIn("teacher", "teach123");
        MainActivity main = startMain();
        // Rows come in once the plugin list arrives, three for the teacher.
        await(() -> plugins(main).getChildCount() == 3);
        View homework = plugins(main).getChildAt(0);
        // The first row's badge carries the count 3 next to its title, and badges show on the
        // first two rows only.
        assertEquals("作业3", text(homework, R.id.user_profile_text) + ((BadgeView) homework.getTag()).getText());
        assertTrue(badgeShown(homework) && badgeShown(plugins(main).getChildAt(1)));
        assertFalse(badgeShown(plugins(main).getChildAt(2)));
        // Clearing the cached list under the teacher's key and reloading must store it again from
        // the server.
        SharedPreferencesUtils.saveObject(main, "userProfile1001", null);
        meTab(main).loadUserProfile();
        await(() -> SharedPreferencesUtils.getObject(main, "userProfile1001", GetUserProfilePluginListRsp.class) != null);
        // The reload keeps the same row view at index 0 instead of building a new one.
        assertSame(homework, plugins(main).getChildAt(0));
        homework.findViewById(R.id.user_profile_group).performClick();
        reported("event MINE_DYNAMIC_PLUGIN_ITEM 作业");
        // Tapping a plugin row records its title and opens the plugin's address as the intent
        // data.
        assertEquals("https://localhost/plugin/homework", shadowOf(main).getNextStartedActivity().getDataString());

        signIn("student", "learn123");
        // A list cached before starting, while the server is down, is what the student's tab
        // shows.
        SharedPreferencesUtils.saveObject(main, "userProfile1002", new GetUserProfilePluginListRsp()
                .setPluginList(new ArrayList<>(Arrays.asList(new Plugin().setTitle("旧").setMessageKey("")))));
        com.qualatec.server.CampusServerStub.stop();
        MainActivity student = startMain();
        assertEquals("旧", text(plugins(student), R.id.user_profile_text));
        com.qualatec.server.CampusServerStub.start(main);
        meTab(student).loadUserProfile();
        // Once the server answers for the student, the container is expected to end up GONE.
        await(() -> plugins(student).getVisibility() == View.GONE);
    }

    /**
     * Collects the hasBadge flag of every ProfileBadgeEvent posted on the default bus.
     */
    public static class Badges {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe public void on(ProfileBadgeEvent event) { seen.add(event.hasBadge); }
    }

    @Test
    public void profileEventsUpdateBadgesAndAvatar() throws Exception {
        signIn("student", "learn123");
        MainActivity main = startMain();
        Badges badges = new Badges();
        EventBus.getDefault().register(badges);
        // A sysmsg update with no stored count reports no badge; after a count of 2 is stored, the
        // same update shows the message badge.
        post(new UpdateUserProfileEvent("sysmsg"));
        SharedPreferencesUtils.saveObject(main, "count_sysmsg", 2);
        post(new UpdateUserProfileEvent("sysmsg"));
        assertTrue(badgeShown(main.findViewById(R.id.rl_my_message)));
        SharedPreferencesUtils.saveObject(main, "has_new_version", true);
        // A stored new-version flag badges the common settings row on the next update.
        post(new UpdateUserProfileEvent("other"));
        assertTrue(badgeShown(main.findViewById(R.id.item_commonset)));
        post(new AvatarChangedEvent("http://localhost/new.png"));
        assertEquals("http://localhost/new.png", meTab(main).mAvatar.getUrl());

        signIn("teacher", "teach123");
        MainActivity teacher = startMain();
        await(() -> plugins(teacher).getChildCount() == 3);
        post(new UpdateUserProfileEvent("notice"));
        post(new UpdateUserProfileEvent("homework"));
        assertTrue(badgeShown(plugins(teacher).getChildAt(1)));
        // Both tabs (the student's and the teacher's) are open by then and answer each event.
        assertEquals("[false, true, true, true, true, true, true]", badges.seen.toString());
    }

    @Test
    public void tapsOpenTheirScreensWithWhatTheyHandOn() throws Exception {
        signIn("teacher", "teach123");
        MainActivity main = startMain();
        assertEquals("个人资料", title(tap(main, R.id.imgView_user_avatar)));
        assertEquals("我的消息", title(tap(main, R.id.rl_my_message)));
        // The class screen's text must list both of the teacher's classes.
        assertTrue(text(tap(main, R.id.rl_my_class), R.id.plain_text).contains("一年级1班 一年级2班"));
        String record = text(tap(main, R.id.rl_user_perform), R.id.plain_text);
        assertTrue(record.contains("userId: 1001") && record.contains("name: 王老师"));
        assertEquals("通用设置", title(tap(main, R.id.item_commonset)));
        assertEquals("积分卡", title(tap(main, R.id.rl_mine_point)));
        // Share opens a dialog instead of a screen; its first entry records the share method and
        // starts a chooser whose wrapped intent carries the invite text.
        assertNull(tap(main, R.id.item_share));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        assertEquals("微信", Answers.SHARES.get(0).method);
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("家校沟通，尽在云校园\nhttps://localhost/download", shared.getStringExtra(Intent.EXTRA_TEXT));
        reported("event MINE_PAGE_ITEM_INFO", "event ALBUM_MESSAGE_BTN", "event USER_DETAIL_CLASS_INFO",
                "event MINE_PAGE_ITEM_RECORD_ALBUN", "event MINE_PAGE_ITEM_COMMONSET",
                "event MINE_PAGE_FLOWER_GARDEN 实验小学老师", "event MINE_PAGE_INVITE", "event INVATE_PLATFORM 微信");
    }

    @Test
    public void individualUserSetsCityAndGradeAndPointsFollowRole() throws Exception {
        signIn("visitor", "visit123");
        // Keeps the controller so the test can pause and resume the tab to refresh its tags.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("加入班级", title(tap(main, R.id.rl_join_class)));
        Activity city = tap(main, R.id.item_set_location);
        assertEquals("设置城市（当前：杭州）", title(city));
        // Picks row 1 of the city list and row 2 of the grade list; the resume afterwards lets the
        // tab show both new tags.
        pick(city, 1);
        pick(tap(main, R.id.item_set_class), 2);
        controller.pause().resume();
        assertEquals("上海初中", tag(main, R.id.item_set_location) + tag(main, R.id.item_set_class));
        // For the visitor, the points row starts nothing.
        assertNull(tap(main, R.id.rl_mine_point));
        pick(tap(main, R.id.page_right_text), 1);
        // After switching to row 1 of the role list, records and points show and the city row
        // hides, and points now opens the ranking screen.
        assertEquals("110", shown(main, R.id.rl_user_perform, R.id.rl_mine_point, R.id.item_set_location));
        assertEquals("园丁排行", title(tap(main, R.id.rl_mine_point)));
        reported("event MINE_MYAREA", "event MINE_LEARNINGSTAGE", "event MINE_PAGE_FLOWER_GARDEN 个人用户",
                "event MINE_PAGE_FLOWER_GARDEN 实验小学职工");
    }

    private static View topOfContent(Activity main) {
        // Idles 200 ms so a tip added with a delay is in place, then returns the last child of the
        // content frame, the one drawn on top.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void messageTipShowsOnceForSignedInUser() throws Exception {
        signIn("student", "learn123");
        View tip = topOfContent(startMain());
        assertTrue(tip instanceof ClassTipView);
        // Tapping the tip detaches it, and a second main screen must not show it again.
        tip.performClick();
        assertFalse(tip.isAttachedToWindow());
        assertFalse(topOfContent(startMain()) instanceof ClassTipView);
    }
}
