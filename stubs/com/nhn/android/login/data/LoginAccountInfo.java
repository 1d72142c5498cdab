// Stand-in for the login SDK's account info (not served): the fields the app reads from
// NLoginManager.getLoginAccountInfo(). mBirthday is "yyyy-MM-dd"; mPrivateSign is an opaque sign of the
// account that KeyUtil.underAgeFromJNI answers for.
package com.nhn.android.login.data;

public class LoginAccountInfo {
    public String mConfidentId;
    public String mBirthday;
    public String mPrivateSign;
}
