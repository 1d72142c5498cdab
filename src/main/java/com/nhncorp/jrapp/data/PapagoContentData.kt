package com.nhncorp.jrapp.data

/**
 * A word of the translation corner: its image and its text in each language.
 */
class PapagoContentData {
    var imageUrl: String? = null
    var localizedDatas: List<PapagoLocalizedData> = emptyList()
    var savedPath: String? = null
}
