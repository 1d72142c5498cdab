/*
 * Sets the given ContentListable's listType to RECENTS, changing it in place and returning Unit,
 * as a stateless singleton.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.ContentListable
import kotlin.jvm.functions.Function1

internal object HomeMainRequestHelperReqServiceDisposableRecentsApplyListType : Function1<ContentListable, Unit> {
    override fun invoke(t: ContentListable) {
        t.listType = ContentListable.ListType.RECENTS
    }
}
