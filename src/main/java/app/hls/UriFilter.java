/*
 * Single-method predicate with ready-made instances that delegate to HlsUtil's playlist MIME type,
 * playlist URI and key URI checks.
 */
package app.hls;

import android.net.Uri;

public interface UriFilter<T> {

    boolean accept(T arg);

    UriFilter<String> playlistMimeTypeFilter = HlsUtil::isPlaylistMimeType;

    UriFilter<Uri> playlistUriFilter = HlsUtil::isPlaylistUri;

    UriFilter<Uri> keyUriFilter = HlsUtil::isKeyUri;
}
