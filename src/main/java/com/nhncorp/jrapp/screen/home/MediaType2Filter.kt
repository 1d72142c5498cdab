/*
 * Predicate accepting only MediaContentData items with mediaType 2; any other ContentListable type
 * fails the type check first.
 */
package com.nhncorp.jrapp.screen.home

import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData

internal object MediaType2Filter : (ContentListable) -> Boolean {
    override fun invoke(p1: ContentListable): Boolean {
        return p1 is MediaContentData && p1.mediaType == 2
    }
}
