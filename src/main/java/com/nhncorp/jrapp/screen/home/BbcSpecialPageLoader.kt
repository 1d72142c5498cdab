/*
 * Adapts HomeCategoryLoader.load to a one-argument function, so a caller holding only an offset
 * can load a BBC_SPECIAL page into the bound fragment.
 */
package com.nhncorp.jrapp.screen.home

import com.nhncorp.jrapp.data.request.JrNaverRequest

internal class BbcSpecialPageLoader(
    private val fragment: HomeMainFragment
) : (Int) -> Unit {

    private fun loadBbcSpecialPage(nextOffset: Int) {
        HomeCategoryLoader.load(fragment, JrNaverRequest.ServiceCategoryType.BBC_SPECIAL, nextOffset)
    }

    override fun invoke(p1: Int) {
        loadBbcSpecialPage(p1)
    }
}
