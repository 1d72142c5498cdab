package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.AutoVideoQuality
import io.reactivex.Single

/** Plays a [LocalSource]'s file as one stream at automatic quality, marked local (no reports to the servers). */
class LocalLoader : MediaLoader2 {
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        if (source !is LocalSource) return MediaLoader2.unsupported()
        val stream = MediaStream(Uri.parse(source.path), AutoVideoQuality(source.id, 0, "AUTO"))
        return Single.just(Media(listOf(stream), isLocal = true, metadata = MediaMetadata(id = source.id), source = source))
    }
}

/** The dispatcher's last resort: no loader knows the source. */
class FallbackLoader : MediaLoader2 {
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> = MediaLoader2.unsupported()
}
