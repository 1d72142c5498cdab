/*
 * Maps a key to a value; HlsDataSource uses it to turn a Uri into text.
 */
package app.hls;

@FunctionalInterface
public interface UriMapper<K, V> {

    V map(K uri);
}
