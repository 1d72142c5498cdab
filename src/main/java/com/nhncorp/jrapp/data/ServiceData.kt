package com.nhncorp.jrapp.data

/**
 * A character (a "service"). The Papago Kids entry that the play zone adds is one too.
 */
class ServiceData : ContentListable() {
    /** The home category it belongs to (JrNaverRequest.ServiceCategoryType's value). */
    var categoryType: String? = null

    override val itemViewType: Int
        get() = when {
            serviceName == "papago_kids" -> 10
            isInteractive -> 4
            else -> 3
        }
}
