package com.nhncorp.jrapp

import com.chibatching.kotpref.KotprefModel
import com.google.gson.Gson
import com.nhncorp.jrapp.data.resp.PapagoSchemaContentResp

/**
 * The translation corner's preferences: the word schema and its version, the download state, and
 * the word screen's choices. Members read under several names are stored once.
 */
object PapagoKidsPref : KotprefModel() {
    var schemaJson by stringPref("")
    var schemaVersion by intPref(0)
    val schemaData: PapagoSchemaContentResp
        get() = Gson().fromJson(schemaJson, PapagoSchemaContentResp::class.java) ?: PapagoSchemaContentResp()

    var contentVersion by intPref(0)
    var contentsVersion: Int
        get() = contentVersion
        set(value) { contentVersion = value }

    /** The schema version whose files are downloaded, and whether the download completed. */
    var savedSchemaVersion by intPref(0)
    var installedVersion: Int
        get() = savedSchemaVersion
        set(value) { savedSchemaVersion = value }
    var downloadCompleted by booleanPref(false)
    var installed: Boolean
        get() = downloadCompleted
        set(value) { downloadCompleted = value }
    val isDownloaded get() = downloadCompleted && savedSchemaVersion == schemaVersion
    val isContentDownloaded get() = downloadCompleted
    var downloadProgress by intPref(0)

    private var autoPlaying by booleanPref(false, "isAutoPlaying")
    fun getIsAutoPlaying() = autoPlaying
    fun setIsAutoPlaying(on: Boolean) { autoPlaying = on }

    private var selectedLangName by stringPref("KOREAN", "selectedLang")
    fun getSelectedLang() = selectedLangName
    fun putSelectedLang(lang: String) { selectedLangName = lang }
}
