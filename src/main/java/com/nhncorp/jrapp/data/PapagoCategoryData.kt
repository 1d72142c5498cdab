package com.nhncorp.jrapp.data

/**
 * A category of words: its title in each language, its image and its words.
 */
class PapagoCategoryData {
    var title: List<PapagoLocalizedData> = emptyList()
    var imageUrl: String? = null
    var contents: List<PapagoContentData> = emptyList()
    var savedPath: String? = null
}

/**
 * Needs at least two titles. Null when the second title's value is null. For example, "a/b"
 * becomes "a_b", one path segment.
 */
val PapagoCategoryData.saveDirName: String?
    get() = title[1].value?.replace('/', '_')
