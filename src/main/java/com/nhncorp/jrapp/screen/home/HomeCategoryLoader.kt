package com.nhncorp.jrapp.screen.home

import com.nhncorp.jrapp.data.request.JrNaverRequest

/**
 * Loads the next page of a home category's character list (the page loaders' target).
 */
internal object HomeCategoryLoader {
    fun load(fragment: HomeMainFragment, type: JrNaverRequest.ServiceCategoryType, offset: Int) {
        fragment.requestMoreService(type, offset)
    }

    /** The same, after the list has finished its current layout pass. */
    fun loadDelayed(fragment: HomeMainFragment, type: JrNaverRequest.ServiceCategoryType, offset: Int) {
        fragment.view?.post { load(fragment, type, offset) }
    }
}
