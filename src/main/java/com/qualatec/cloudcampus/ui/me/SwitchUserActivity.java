/*
 * Role picker on BaseSelectActivity, fed straight from the session's role list rather than from a
 * network request.
 */
package com.qualatec.cloudcampus.ui.me;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.account.UserSession;
import com.qualatec.cloudcampus.account.bean.RoleInfo;
import com.qualatec.cloudcampus.event.SwitchRoleEvent;
import com.qualatec.cloudcampus.ui.base.BaseSelectActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the user's roles; a tap makes that role the current one.
 */
public class SwitchUserActivity extends BaseSelectActivity<RoleInfo> {

    @Override
    public void onInitTitle() {
        super.onInitTitle();
        setTitleID(R.string.switch_role);
    }

    @Override
    public void requestData() {
        setList(UserSession.getInstance().getRoleList(), new OnItemSelectListener<RoleInfo>() {
            @Override
            public void onItemSelected(RoleInfo selected) {
                // The role is switched before the event is posted, so SwitchRoleEvent subscribers
                // read the new role from the session. The screen then closes.
                UserSession.getInstance().switchRole(selected);
                EventBus.getDefault().post(new SwitchRoleEvent());
                finish();
            }
        });
    }
}
