// Stand-in for the analytics SDK's tracker holder (not served): the default tracker until b(...)
// installs another.
package j.k.a.e;

import j.k.a.c;

public class a {
    private static c tracker = new d();

    public static c a() {
        return tracker;
    }

    public static void b(c installed) {
        tracker = installed;
    }
}
