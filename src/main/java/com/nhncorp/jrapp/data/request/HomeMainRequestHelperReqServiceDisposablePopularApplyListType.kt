/*
 * Marks a ContentListable as POPULAR by setting its listType in place, and keeps no state of its
 * own.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.ContentListable
import kotlin.jvm.functions.Function1

internal object HomeMainRequestHelperReqServiceDisposablePopularApplyListType : Function1<ContentListable, Unit> {
    override fun invoke(t: ContentListable) {
        t.listType = ContentListable.ListType.POPULAR
    }
}
