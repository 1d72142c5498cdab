// Stand-in for the analytics SDK j.k.a.* (not served): the tracker type that e.a hands out; z(screen)
// records a screen view, v() (called when an activity pauses) sends what was recorded.
package j.k.a.e;

public interface Tracker {
    void v();

    void z(String screenName);
}
