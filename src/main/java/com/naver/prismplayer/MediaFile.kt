package com.naver.prismplayer

/** The file of a [Media], by its [name]. */
class MediaFile(val name: String)
