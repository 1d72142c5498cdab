/*
 * Raw Transformer that casts its argument to List, hands it to
 * MasterPlaylistFilter.sortByBandwidthAscending and returns that same list instance.
 */
package app.hls;

import java.util.List;

public final class PlaylistNormalizer implements Transformer {
    public static final PlaylistNormalizer INSTANCE = new PlaylistNormalizer();

    private PlaylistNormalizer() {}

    @Override
    public final Object apply(Object arg) {
        List list = (List) arg;
        MasterPlaylistFilter.sortByBandwidthAscending(list);
        return list;
    }
}
