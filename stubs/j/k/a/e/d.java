// Stand-in for the analytics SDK j.k.a.* (not served): the tracker in place until one is installed with
// e.a.b(t); it drops events.
package j.k.a.e;

public class d implements Tracker {
    @Override
    public void v() {
    }

    @Override
    public void z(String screenName) {
    }
}
