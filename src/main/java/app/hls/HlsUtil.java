/*
 * Static checks that recognize HLS playlists by MIME type or URI path and key files by URI path,
 * case-insensitively, returning false for null input.
 */
package app.hls;

import android.net.Uri;

public final class HlsUtil {

    public static boolean isPlaylistMimeType(String mimeType) {
        if (mimeType == null) {
            return false;
        }

        mimeType = mimeType.toLowerCase();

        // Exact matches after lowercasing, so "application/x-mpegURL" passes but a value with
        // parameters such as "; charset=utf-8" does not.
        return "application/vnd.apple.mpegurl".equals(mimeType) ||
                "vnd.apple.mpegurl".equals(mimeType) ||
                "application/x-mpegurl".equals(mimeType) ||
                "video/m3u8".equals(mimeType);

    }

    /**
     * Uses the encoded path only, so "/live/index.M3U8?t=1" passes because the query is not part
     * of the path.
     */
    public static boolean isPlaylistUri(Uri uri) {
        return uri != null &&
                uri.getEncodedPath() != null &&
                uri.getEncodedPath().toLowerCase().endsWith("m3u8");

    }

    /**
     * Only the final three letters are compared, so no dot is needed before them.
     */
    public static boolean isKeyUri(Uri uri){
        return uri != null &&
                uri.getEncodedPath() != null &&
                uri.getEncodedPath().toLowerCase().endsWith("key");
    }
}
