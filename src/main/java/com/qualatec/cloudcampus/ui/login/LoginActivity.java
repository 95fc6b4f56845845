/*
 * Checks the two fields locally and sends the login through the network singleton. On success it
 * stores the response in the user session and then hands over to the pending-route manager.
 */
package com.qualatec.cloudcampus.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.qualatec.appframework.tools.ToastUtils;
import com.qualatec.appframework.utils.StringUtils;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.account.UserSession;
import com.qualatec.cloudcampus.net.NetworkManager;
import com.qualatec.cloudcampus.ui.base.TitleActivity;
import com.qualatec.cloudcampus.utils.PendingRouteManager;
import com.qualatec.thrift.cloudcampus.AuthException;
import com.qualatec.thrift.cloudcampus.LoginRsp;

import rx.functions.Action1;

/**
 * Signs in with account and password, then opens the pending route and finishes.
 */
public class LoginActivity extends TitleActivity {

    @Bind(R.id.login_account)
    EditText accountView;

    @Bind(R.id.login_password)
    EditText passwordView;

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onInitTitle() {
        setBackBtn();
        setTitleID(R.string.login);
    }

    @OnClick(R.id.login_button)
    public void login(View view) {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            ToastUtils.showToast(getString(R.string.login_empty));
            return;
        }
        // UserSession.login must run before openPendingRoute, because a route that needs login
        // opens only once the session reports signed in. finish comes last.
        NetworkManager.getInstance().login(account, password).subscribe(new Action1<LoginRsp>() {
            @Override
            public void call(LoginRsp rsp) {
                UserSession.getInstance().login(rsp);
                PendingRouteManager.getInstance().openPendingRoute(LoginActivity.this);
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // An AuthException shows the refused message and any other failure the network
                // message. The form stays open for another try.
                ToastUtils.showToast(getString(e instanceof AuthException ? R.string.login_refused : R.string.network_error));
            }
        });
    }
}
