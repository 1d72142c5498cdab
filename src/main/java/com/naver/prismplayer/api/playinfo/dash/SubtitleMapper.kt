/*
 * Turns a filtered subtitle into a MediaText with id "text_<index>", resolving its language tag to
 * a supported locale for its language, country, name and label.
 */
package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.MediaText
import com.naver.prismplayer.util.SupportedLocale
import com.naver.prismplayer.util.toUri

internal object SubtitleMapper : (Int, Subtitle) -> MediaText {
    override fun invoke(index: Int, subtitle: Subtitle): MediaText {
        val lang = subtitle.lang
        // "en-US" splits into language en and country US, and only the first two parts are used.
        // Other tags are normalized and looked up alone; a null tag leaves the locale fields null.
        val supportedLocale = if (lang != null && lang.contains("-")) {
            val (language, country) = lang.split("-")
            SupportedLocale.find(language, country)
        } else {
            lang?.let { SupportedLocale.find(SupportedLocale.normalizeLanguage(it)) }
        }

        return MediaText(
            id = "text_$index",
            uri = subtitle.source!!.text!!.toUri(),
            language = supportedLocale?.locale?.language,
            country = supportedLocale?.locale?.country,
            locale = supportedLocale?.locale?.toString(),
            name = supportedLocale?.displayName,
            type = subtitle.creator?.type,
            label = supportedLocale?.subLabel
        )
    }
}
