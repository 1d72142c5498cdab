/*
 * Each call forwards its offset, together with the bound category type and fragment, directly to
 * HomeCategoryLoader.load, with no extra filtering or checks.
 */
package com.nhncorp.jrapp.screen.home

import com.nhncorp.jrapp.data.request.JrNaverRequest

internal class CategoryPageLoaderG(
    private val type: JrNaverRequest.ServiceCategoryType,
    private val fragment: HomeMainFragment
) : (Int) -> Unit {

    private fun loadCategoryPage(nextOffset: Int) {
        HomeCategoryLoader.load(fragment, type, nextOffset)
    }

    override fun invoke(p1: Int) {
        loadCategoryPage(p1)
    }
}
