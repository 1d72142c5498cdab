package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.ContentListable

/**
 * Mutates the item in place; usable wherever a (ContentListable) -> Unit is expected.
 */
internal object ApplyRecommendMovieListType : Function1<ContentListable, Unit> {
    override fun invoke(data: ContentListable) {
        data.listType = ContentListable.ListType.RECOMMEND_MOVIE
    }
}
