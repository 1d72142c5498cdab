/*
 * Raw Transformer that casts its argument to List, hands it to
 * MasterPlaylistFilter.sortByBandwidthDescending and returns that same list instance.
 */
package app.hls;

import java.util.List;

public final class PlaylistTagFilter implements Transformer {
    public static final PlaylistTagFilter INSTANCE = new PlaylistTagFilter();

    private PlaylistTagFilter() {}

    @Override
    public final Object apply(Object arg) {
        List list = (List) arg;
        MasterPlaylistFilter.sortByBandwidthDescending(list);
        return list;
    }
}
