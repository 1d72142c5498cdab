package com.nhncorp.jrapp.data

/**
 * One face of a "my face song" as uploaded: the image is encoded bytes.
 */
class DdadoriPutMetaData(val faceNo: Int, val image: String)
