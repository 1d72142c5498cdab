/*
 * One-shot broadcast receiver: it forwards the first intent it receives to the held
 * CustomTabsListener, then unregisters itself from the stored LocalBroadcastManager.
 */
package com.nhn.android.login.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.login.callback.CustomTabsListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CustomTabsManager$1 extends BroadcastReceiver {
    final CustomTabsManager manager;
    final CustomTabsListener listener;
    final LocalBroadcastManager unregistrar;

    public CustomTabsManager$1(CustomTabsManager manager, CustomTabsListener listener, LocalBroadcastManager unregistrar) {
        this.manager = manager;
        this.listener = listener;
        this.unregistrar = unregistrar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.listener.onReceive(intent);
        // Unregistering right after forwarding means each registration delivers at most one intent
        // to the listener.
        this.unregistrar.unregisterReceiver(this);
    }
}
