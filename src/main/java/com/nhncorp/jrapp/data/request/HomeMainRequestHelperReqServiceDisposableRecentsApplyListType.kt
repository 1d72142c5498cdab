package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.ContentListable
import n.c3.v.l_2

internal object HomeMainRequestHelperReqServiceDisposableRecentsApplyListType : l_2<ContentListable, Unit> {
    /**
     * Tags the given list as RECENTS, changing it in place.
     */
    override fun invoke(t: ContentListable) {
        t.listType = ContentListable.ListType.RECENTS
    }
}
