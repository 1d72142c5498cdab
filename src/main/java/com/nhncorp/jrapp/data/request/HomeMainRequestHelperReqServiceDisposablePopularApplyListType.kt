package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.ContentListable
import n.c3.v.l_2

internal object HomeMainRequestHelperReqServiceDisposablePopularApplyListType : l_2<ContentListable, Unit> {
    /**
     * Overwrites any existing listType on the given list with POPULAR.
     */
    override fun invoke(t: ContentListable) {
        t.listType = ContentListable.ListType.POPULAR
    }
}
