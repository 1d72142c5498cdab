/*
 * Keeps only subtitles that have a source text, which SubtitleMapper dereferences with !!.
 */
package com.naver.prismplayer.api.playinfo.dash

internal object SubtitleFilter : (Subtitle) -> Boolean {
    override fun invoke(subtitle: Subtitle) = subtitle.source?.text != null
}
