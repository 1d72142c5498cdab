// Stand-in for the analytics SDK j.k.a.* (not served): holds the installed tracker (a() gets it, b(t)
// installs it); e.d until one is installed.
package j.k.a.e;

public final class a {
    private static Tracker tracker = new d();

    private a() {
    }

    public static synchronized Tracker a() {
        return tracker;
    }

    public static synchronized void b(Tracker t) {
        tracker = t;
    }
}
