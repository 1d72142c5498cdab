// Stand-in for the login SDK's login result (not served): handed to SSOLoginCallBack when signed in.
package com.nhn.android.login.data;

public class LoginResult {
}
