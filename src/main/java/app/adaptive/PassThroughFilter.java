/*
 * Identity IndexListFilter shared as a single instance: filter() returns the very list it
 * receives, so no bitrate is removed.
 */
package app.adaptive;

import java.util.List;

public final class PassThroughFilter implements AdaptiveTrackSelection.IndexListFilter {

    public static final PassThroughFilter instance = new PassThroughFilter();

    private PassThroughFilter() {}

    @Override
    public List<Integer> filter(List<Integer> indexes) {
        return indexes;
    }
}
