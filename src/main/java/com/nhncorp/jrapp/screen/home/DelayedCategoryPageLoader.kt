/*
 * Binds a category type and a fragment like the immediate loaders, but forwards each offset to
 * HomeCategoryLoader.loadDelayed instead of HomeCategoryLoader.load.
 */
package com.nhncorp.jrapp.screen.home

import com.nhncorp.jrapp.data.request.JrNaverRequest

internal class DelayedCategoryPageLoader(
    private val type: JrNaverRequest.ServiceCategoryType,
    private val fragment: HomeMainFragment
) : (Int) -> Unit {

    private fun loadCategoryPageDelayed(nextOffset: Int) {
        HomeCategoryLoader.loadDelayed(fragment, type, nextOffset)
    }

    override fun invoke(p1: Int) {
        loadCategoryPageDelayed(p1)
    }
}
