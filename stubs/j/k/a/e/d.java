// Stand-in for the analytics SDK's default tracker (not served): in place until an app installs
// its own, and drops every event.
package j.k.a.e;

public class d extends j.k.a.c {
    public d() {
        super(null, null);
    }

    @Override
    public void z(String screenName) {
    }
}
