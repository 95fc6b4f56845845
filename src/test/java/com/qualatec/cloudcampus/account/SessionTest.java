/*
 * Drives sign-in end to end against CampusServerStub. It covers the login screen's local
 * validation and server errors, the session's role flags and stored choices, and the plugin list
 * call with the server up and down.
 */
package com.qualatec.cloudcampus.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;
import com.qualatec.cloudcampus.*;
import com.qualatec.cloudcampus.net.NetworkManager;
import com.qualatec.cloudcampus.ui.MainActivity;
import com.qualatec.cloudcampus.ui.login.LoginActivity;
import com.qualatec.server.CampusServerStub;
import com.qualatec.thrift.cloudcampus.RoleType;
import com.qualatec.thrift.plugin.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class SessionTest extends AppHarness {

    /**
     * Fills both fields and taps the button, then runs pending main-thread work so a toast raised
     * locally appears at once; replies from the server still need await.
     */
    private static void tryLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newUserSignsInFromTheMeTab() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.imgView_user_avatar).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // An empty password is rejected before any request is made, so the toast is checked
        // without waiting.
        tryLogin(login, "teacher", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        tryLogin(login, "teacher", "wrong");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must leave the user signed out and the login screen still open.
        assertFalse(UserSession.getInstance().isLogin() || login.isFinishing());
        tryLogin(login, "teacher", "teach123");
        await(login::isFinishing);
        // On success, login finishes and asks MainActivity to open on the profile tab, which then
        // shows the signed-in user's name.
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals("profile", toMain.getStringExtra("tab"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals("王老师", ((TextView) again.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void sessionSurvivesRestartAndFollowsTheRole() throws Exception {
        signIn("teacher", "teach123");
        UserSession session = UserSession.getInstance();
        assertTrue(session.isTeacher() && session.hasClass() && session.isPhoneBound());
        session.switchRole(session.getRoleList().get(1));
        session.setCity("上海");
        // A new instance built with the constructor must read back the switched role and the city
        // set above, which shows that both were stored.
        UserSession restarted = new UserSession();
        assertTrue(restarted.isParent() && !restarted.isTeacher());
        assertEquals(RoleType.Parent + "王小明家长上海", restarted.getRole() + restarted.getRoleName()
                + restarted.getUserInfo().getCity());
        // Signing in as another user replaces the stored session, along with its class and phone
        // flags.
        signIn("student", "learn123");
        session = UserSession.getInstance();
        assertTrue(session.isStudent() && !session.hasClass() && !session.isPhoneBound());
    }

    @Test
    public void pluginListIsTheUsersAndFailsWithServerDown() throws Exception {
        signIn("teacher", "teach123");
        Object plugins = result(NetworkManager.getInstance().getUserProfilePluginList());
        assertEquals(3, ((GetUserProfilePluginListRsp) plugins).getPluginList().size());
        // With the server stopped, the same call ends in an error, which result() returns as a
        // Throwable.
        CampusServerStub.stop();
        assertTrue(result(NetworkManager.getInstance().getUserProfilePluginList()) instanceof Throwable);
    }
}
