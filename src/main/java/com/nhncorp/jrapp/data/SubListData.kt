package com.nhncorp.jrapp.data

/**
 * The item a sub list (character or theme page) is opened for.
 */
class SubListData(val data: ContentListable? = null) {
    val serviceType: String? get() = data?.serviceType
    var isPapagoKids: Boolean = false
}
