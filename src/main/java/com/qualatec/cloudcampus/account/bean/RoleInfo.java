package com.qualatec.cloudcampus.account.bean;

import com.qualatec.cloudcampus.ui.base.BaseSelectActivity;
import com.qualatec.thrift.cloudcampus.Role;

/**
 * One of the signed-in user's roles, as the role list shows it.
 */
public class RoleInfo implements BaseSelectActivity.Selectable {

    public final Role role;

    public RoleInfo(Role role) {
        this.role = role;
    }

    @Override
    public String getText() {
        return role.getName();
    }
}
