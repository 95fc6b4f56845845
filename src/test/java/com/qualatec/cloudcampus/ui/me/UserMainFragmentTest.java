package com.qualatec.cloudcampus.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.qualatec.cloudcampus.AppHarness;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.MainActivity;

import org.junit.Test;

public class UserMainFragmentTest extends AppHarness {

    @Test
    public void signedOutHeaderShowsLoginPrompt() {
        MainActivity main = startMain();
        assertEquals("立即登录", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(shown(main, R.id.info_arrow));
        assertFalse(shown(main, R.id.rl_my_message));
        assertFalse(shown(main, R.id.rl_my_class));
    }

    @Test
    public void signedInTeacherSeesEntriesAndPlugins() throws Exception {
        signIn("teacher", "teach123");
        MainActivity main = startMain();
        assertEquals("王老师", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        await(() -> ((android.view.ViewGroup) main.findViewById(R.id.user_profile_container)).getChildCount() == 3);
    }
}
