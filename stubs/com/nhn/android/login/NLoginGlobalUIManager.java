// Stand-in for the login SDK's screen launcher (not served), as idp/NidIDPContainer calls it: sign-in with
// a social provider opens this device's login screen for the result.
package com.nhn.android.login;

import android.app.Activity;
import android.content.Intent;

import com.naver.login.idp.IdpProvider;

public final class NLoginGlobalUIManager {
    private NLoginGlobalUIManager() {
    }

    public static void startGetTokenActivityForResult(Activity activity, IdpProvider provider, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginDefine.LOGIN_ACTIVITY).putExtra("idp", provider.toString()), requestCode);
    }
}
