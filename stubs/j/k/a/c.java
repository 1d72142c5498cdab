// Stand-in for the analytics SDK j.k.a.* (not served): c(context, appName).a(host) builds a tracker for
// the app; screen views are kept and, on v(), written to the device log as the batch sent to host.
package j.k.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import j.k.a.e.Tracker;

public class c {
    private final String appName;

    public c(Context context, String appName) {
        this.appName = appName;
    }

    public Tracker a(final String host) {
        return new Tracker() {
            private final List<String> pending = new ArrayList<>();

            @Override
            public synchronized void v() {
                if (pending.isEmpty()) return;
                Log.i("Analytics", appName + " -> " + host + ": screen views " + pending);
                pending.clear();
            }

            @Override
            public synchronized void z(String screenName) {
                pending.add(screenName);
            }
        };
    }
}
