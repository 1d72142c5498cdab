package com.nhncorp.jrapp.data

/**
 * A word or title in one language, with the voice that says it; the saved path is set once the
 * voice is downloaded.
 */
class PapagoLocalizedData {
    var languageCode: String? = null
    var value: String? = null
    var ttsUrl: String? = null
    var ttsSavedPath: String? = null
}
