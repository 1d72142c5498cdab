// Stand-in for the login SDK's logout callback (not served); the app passes null, NLoginManager calls it.
package com.nhn.android.login.callback;

public interface LogoutEventCallback {
    void onLogoutResult(boolean success);
}
