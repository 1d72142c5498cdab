/*
 * Predicate that compares only listType: it returns true when the item's value equals the bound
 * reference item's value.
 */
package com.nhncorp.jrapp.screen.home

import com.nhncorp.jrapp.data.ContentListable

internal class ListTypeMatchFilterD(
    private val listable: ContentListable
) : (ContentListable) -> Boolean {
    override fun invoke(item: ContentListable): Boolean {
        return item.listType == listable.listType
    }
}
