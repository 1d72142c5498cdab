package com.nhncorp.jrapp.common

import com.nhncorp.jrapp.data.PapagoCategoryData
import com.nhncorp.jrapp.data.PapagoContentData
import com.nhncorp.jrapp.data.saveDirName
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * Downloads one file of the translation corner into savedDirPath as "name.extension", on the
 * download context. A category is saved under its directory name, a word under its second
 * localized value.
 */
class ContentDownloader(
    private val name: String?,
    private val url: String?,
    private val savedDirPath: String,
    private val type: FileType
) {
    constructor(data: PapagoCategoryData, savedDirPath: String, type: FileType) :
            this(data.saveDirName, data.imageUrl, savedDirPath, type)

    constructor(data: PapagoContentData, savedDirPath: String, type: FileType) :
            this(data.localizedDatas[1].value, data.imageUrl, savedDirPath, type)

    fun download(): Promise<File, Exception> = task(downloadContext) {
        val target = File(savedDirPath, "$name.${type.extension}")
        URL(url ?: throw IOException("no url for $name")).openStream().use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
        target
    }
}
