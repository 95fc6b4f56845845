/*
 * Lazy singleton for the sign-in state: the LoginRsp from the server plus an index into its role
 * list that marks the current role. The constructor restores both from preferences, and each
 * method that changes them writes both back through save, so a restart resumes the same user and
 * role. Role queries go through currentRole, which resolves the index against the stored list and
 * gives null when signed out or when the index falls outside the list. Because the constructor
 * reads BaseApplication's context, getInstance must not run before the Application's onCreate.
 */
package com.qualatec.cloudcampus.account;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.tools.SharedPreferencesUtils;
import com.qualatec.appframework.utils.StringUtils;
import com.qualatec.cloudcampus.account.bean.RoleInfo;
import com.qualatec.thrift.cloudcampus.LoginRsp;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.RoleType;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: the login answer (user info and roles) and the current role, kept in the
 * app's preferences across restarts.
 */
public class UserSession {

    private static final String KEY_LOGIN = "session_login";
    private static final String KEY_ROLE = "session_role_index";

    private static UserSession instance;

    private LoginRsp login;
    private int roleIndex;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    UserSession() {
        // A missing or unreadable saved login leaves login null, which every query treats as
        // signed out.
        login = SharedPreferencesUtils.getObject(BaseApplication.getContext(), KEY_LOGIN, LoginRsp.class);
        Integer index = SharedPreferencesUtils.getObject(BaseApplication.getContext(), KEY_ROLE, Integer.class);
        // The first role is the default when no index was saved.
        roleIndex = index != null ? index : 0;
    }

    /**
     * Signs in with the server's login answer; the first role becomes the current one.
     */
    public void login(LoginRsp rsp) {
        login = rsp;
        // The index is reset because the new login's role list may differ from the old one.
        roleIndex = 0;
        save();
    }

    public void switchRole(RoleInfo role) {
        // The match uses Role equality against the stored list. A role not in it leaves the
        // current role unchanged and saves nothing. login must be non-null here.
        int index = login.getRoles().indexOf(role.role);
        if (index >= 0) {
            roleIndex = index;
            save();
        }
    }

    public void setCity(String city) {
        // These edit the UserInfo inside login in place and then persist the whole login, so a
        // signed-in session is required.
        getUserInfo().setCity(city);
        save();
    }

    public void setGradeLevel(String gradeLevel) {
        getUserInfo().setGradeLevel(gradeLevel);
        save();
    }

    private void save() {
        // A null login removes its key. roleIndex is boxed to a Serializable Integer, so it goes
        // through saveObject and the constructor reads it back with Integer.class.
        SharedPreferencesUtils.saveObject(BaseApplication.getContext(), KEY_LOGIN, login);
        SharedPreferencesUtils.saveObject(BaseApplication.getContext(), KEY_ROLE, roleIndex);
    }

    public boolean isLogin() {
        return login != null;
    }

    public UserInfo getUserInfo() {
        return login != null ? login.getUserInfo() : null;
    }

    /**
     * 0 when signed out.
     */
    public long getUserId() {
        return login != null ? login.getUserInfo().getUserId() : 0;
    }

    public List<RoleInfo> getRoleList() {
        if (login == null || login.getRoles() == null) {
            return null;
        }
        // A new list of wrappers is built on each call, in stored order, so a position in it
        // matches roleIndex.
        List<RoleInfo> roles = new ArrayList<>();
        for (Role role : login.getRoles()) {
            roles.add(new RoleInfo(role));
        }
        return roles;
    }

    private Role currentRole() {
        List<Role> roles = login != null ? login.getRoles() : null;
        // The size check guards a stale saved index: index 2 with a two-role list gives null
        // rather than an exception.
        return roles != null && roleIndex < roles.size() ? roles.get(roleIndex) : null;
    }

    public RoleType getRole() {
        return currentRole() != null ? currentRole().getType() : null;
    }

    public String getRoleName() {
        return currentRole() != null ? currentRole().getName() : null;
    }

    public boolean isParent() {
        return getRole() == RoleType.Parent;
    }

    public boolean isStudent() {
        return getRole() == RoleType.Student;
    }

    public boolean isTeacher() {
        return getRole() == RoleType.Teacher;
    }

    public boolean isStaff() {
        return getRole() == RoleType.Staff;
    }

    public boolean isIndividualUser() {
        return getRole() == RoleType.IndividualUser;
    }

    public boolean isPhoneBound() {
        return getUserInfo() != null && StringUtils.isNotEmpty(getUserInfo().getPhone());
    }

    public boolean hasClass() {
        // trim makes class names made only of spaces count as no class; getClassNames must not be
        // null.
        return getUserInfo() != null && StringUtils.isNotEmpty(getUserInfo().getClassNames().trim());
    }
}
