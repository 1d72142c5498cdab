// Stand-in for the analytics SDK's tracker (not served; its classes keep their shortened names):
// built for an app name and a host, it writes each screen view to the Android log.
package j.k.a;

import android.content.Context;
import android.util.Log;

public class c {
    private final String appName;
    private String host;

    public c(Context context, String appName) {
        this.appName = appName;
    }

    public c a(String host) {
        this.host = host;
        return this;
    }

    /** Flushes pending events (none are kept). */
    public void v() {
    }

    /** A screen view. */
    public void z(String screenName) {
        Log.i("Analytics", appName + "@" + host + ": " + screenName);
    }
}
