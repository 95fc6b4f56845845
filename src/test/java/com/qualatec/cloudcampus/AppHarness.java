/*
 * Base for Robolectric tests. Before each test it drops static app state and starts
 * CampusServerStub. Its static helpers sign in over the network, pump the main looper until io
 * results land, start MainActivity and read view or analytics state. Tests call signIn before
 * startMain when a screen should see a session, and use await or result whenever work crosses
 * threads.
 */
package com.qualatec.cloudcampus;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.crashlytics.android.answers.Answers;
import com.qualatec.appframework.util.ClickFilter;
import com.qualatec.cloudcampus.account.UserSession;
import com.qualatec.cloudcampus.net.NetworkManager;
import com.qualatec.cloudcampus.ui.MainActivity;
import com.qualatec.cloudcampus.ui.me.UserMainFragment;
import com.qualatec.server.CampusServerStub;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import rx.Observable;

/** Set-up shared by the tests: fresh singletons, the server stand-in, waiting for the network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Before
    public void resetApp() throws Exception {
        setStatic(UserSession.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        // Sets the filter's last-click time to the same fixed value before every test, so taps
        // early in a test always meet the same timing.
        setStatic(ClickFilter.class, "lastClickTime", -1000L);
        MobclickAgent.RECORDS.clear();
        Answers.SHARES.clear();
        CampusServerStub.start(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes a field by reflection; passing null as the receiver works only because the field is
     * static, and a wrong name throws NoSuchFieldException.
     */
    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs main-thread work, including what io threads post, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms for other threads, then runs the main looper's due tasks;
        // capping it at 500 rounds bounds the wait at about five seconds plus looper work.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What the call answers, or the error it ends in. */
    public static Object result(Observable<?> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // The same setter takes the emitted value and the error, so whichever comes first ends the
        // wait; a call that completes without an item times out.
        call.subscribe(result::set, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    public static void signIn(String account, String password) throws InterruptedException {
        // The cast fails with ClassCastException when the login call ends in an error instead of a
        // LoginRsp.
        UserSession.getInstance().login((LoginRsp) result(NetworkManager.getInstance().login(account, password)));
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static UserMainFragment meTab(MainActivity activity) {
        return (UserMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** "1" for each view shown, "0" for each hidden. */
    public static String shown(Activity activity, int... ids) {
        StringBuilder flags = new StringBuilder();
        for (int id : ids) {
            // Only VISIBLE counts as 1; INVISIBLE and GONE both give 0, and the parents'
            // visibility is not checked.
            flags.append(activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return flags.toString();
    }

    public static void reported(String... records) {
        assertTrue(MobclickAgent.RECORDS.toString(), MobclickAgent.RECORDS.containsAll(java.util.Arrays.asList(records)));
    }
}
