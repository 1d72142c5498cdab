// Stand-in for the login SDK's SSO login callback (not served), as JrNaverApplication implements it.
package com.nhn.android.login.callback;

import com.nhn.android.login.data.LoginResult;

public interface SSOLoginCallBack {
    void onSSOLoginStarted();

    void onSSOLoginFinished(boolean result, LoginResult loggedUser);
}
