package com.nhncorp.jrapp.data.resp

import com.nhncorp.jrapp.data.PapagoCategoryData

/**
 * The words of the translation corner by category, and how many files they take to download.
 */
class PapagoSchemaContentResp : GWResp() {
    var totalCotentCount: Int = 0
    var categories: List<PapagoCategoryData> = emptyList()
}
