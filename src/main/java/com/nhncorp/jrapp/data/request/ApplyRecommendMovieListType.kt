/*
 * Stamps RECOMMEND_MOVIE onto the given ContentListable's list type when invoked as a function.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.ContentListable

internal object ApplyRecommendMovieListType : Function1<ContentListable, Unit> {
    override fun invoke(data: ContentListable) {
        data.listType = ContentListable.ListType.RECOMMEND_MOVIE
    }

}
