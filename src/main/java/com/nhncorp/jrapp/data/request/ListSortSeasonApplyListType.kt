/*
 * Function object that sets a ContentListable's listType to ABC and returns nothing.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.ContentListable

internal object ListSortSeasonApplyListType: (ContentListable) -> Unit {
    override fun invoke(data: ContentListable) {
        data.listType = ContentListable.ListType.ABC
    }
}
