// Stand-in for the login SDK's Custom Tabs listener (not served), as util/CustomTabsManager$1 calls it.
package com.nhn.android.login.callback;

import android.content.Intent;

public interface CustomTabsListener {
    void onReceive(Intent intent);
}
