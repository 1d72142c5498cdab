/*
 * Maps an index and representation to a MediaStream through mediaStreamOf with an empty playlist
 * file name, discarding the URL.
 */
package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.MediaStream

internal object MediaStreamMapper : (Int, Representation) -> MediaStream {
    override fun invoke(index: Int, input: Representation): MediaStream = mediaStreamOf(input, index, "").second
}
