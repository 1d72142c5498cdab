package com.nhncorp.jrapp.data

/**
 * One face of a "my face song" and the image that shows it.
 */
class DdadoriMetaData {
    var faceNo: Int = 0
    var imageUrl: String = ""
}
