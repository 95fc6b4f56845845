package com.qualatec.cloudcampus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.cloudcampus.AppHarness;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.net.NetworkManager;
import com.qualatec.cloudcampus.ui.MainActivity;
import com.qualatec.cloudcampus.ui.login.LoginActivity;
import com.qualatec.server.CampusServerStub;
import com.qualatec.thrift.cloudcampus.RoleType;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.plugin.GetUserProfilePluginListReq;
import com.qualatec.thrift.plugin.GetUserProfilePluginListRsp;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends AppHarness {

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
        tryLogin(login, "teacher", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        tryLogin(login, "teacher", "wrong");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLogin());
        assertFalse(login.isFinishing());
        tryLogin(login, "teacher", "teach123");
        await(login::isFinishing);
        assertEquals(1001, UserSession.getInstance().getUserId());
        assertEquals(2, UserSession.getInstance().getRoleList().size());
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals("profile", toMain.getStringExtra("tab"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals("王老师", ((TextView) again.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void sessionSurvivesRestartAndFollowsTheRole() throws Exception {
        signIn("teacher", "teach123");
        UserSession session = UserSession.getInstance();
        assertTrue(session.isTeacher());
        assertTrue(session.hasClass());
        assertTrue(session.isPhoneBound());
        session.switchRole(session.getRoleList().get(1));
        session.setCity("上海");
        UserSession restarted = new UserSession();
        assertTrue(restarted.isParent());
        assertFalse(restarted.isTeacher());
        assertEquals(RoleType.Parent, restarted.getRole());
        assertEquals("王小明家长", restarted.getRoleName());
        assertEquals("上海", restarted.getUserInfo().getCity());
        signIn("student", "learn123");
        assertTrue(UserSession.getInstance().isStudent());
        assertFalse(UserSession.getInstance().hasClass());
        assertFalse(UserSession.getInstance().isPhoneBound());
        signIn("visitor", "visit123");
        assertTrue(UserSession.getInstance().isIndividualUser());
        UserSession.getInstance().switchRole(UserSession.getInstance().getRoleList().get(1));
        assertTrue(new UserSession().isStaff());
    }

    @Test
    public void pluginListIsTheUsersAndFailsWithServerDown() throws Exception {
        signIn("teacher", "teach123");
        AtomicReference<Object> result = new AtomicReference<>();
        NetworkManager.getInstance().getUserProfilePluginList().subscribe(result::set);
        await(() -> result.get() != null);
        assertEquals(3, ((GetUserProfilePluginListRsp) result.get()).getPluginList().size());
        CampusServerStub.stop();
        try {
            result.set(null);
            NetworkManager.getInstance().getUserProfilePluginList().subscribe(result::set, result::set);
            await(() -> result.get() != null);
            assertTrue(result.get() instanceof Throwable);
        } finally {
            CampusServerStub.start(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void pagedRequestReturnsPageAfterPage() throws Exception {
        AtomicReference<GetUserProfilePluginListRsp> page = new AtomicReference<>();
        GetUserProfilePluginListReq req = new GetUserProfilePluginListReq(1001, new CommonPageContext(0, 2, false));
        NetworkManager.getInstance().<GetUserProfilePluginListRsp>request(req).subscribe(page::set);
        await(() -> page.get() != null);
        assertEquals(2, page.get().getPluginList().size());
        assertTrue(page.get().getPageContext().isHasMore());
        req.setPageContext(page.getAndSet(null).getPageContext());
        NetworkManager.getInstance().<GetUserProfilePluginListRsp>request(req).subscribe(page::set);
        await(() -> page.get() != null);
        assertEquals("相册", page.get().getPluginList().get(0).getTitle());
        assertFalse(page.get().getPageContext().isHasMore());
        assertNull(new UserSession().getRoleList());
    }
}
