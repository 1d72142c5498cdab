// Stand-in for the login SDK's activity-started UI hook (not served); NLoginGlobalStatus only holds one.
package com.nhn.android.login.ui.handler;

public interface NLoginGlobalUIHandlerOnActivityStarted {
}
