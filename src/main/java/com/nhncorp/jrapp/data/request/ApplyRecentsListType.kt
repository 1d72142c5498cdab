/*
 * Stateless function object that marks a ContentListable's listType as RECENTS by mutating it in
 * place.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.ContentListable

internal object ApplyRecentsListType : Function1<ContentListable, Unit> {
    override fun invoke(data: ContentListable) {
        data.listType = ContentListable.ListType.RECENTS
    }
}
