package com.naver.prismplayer

/**
 * A media file on the device ([path] or a file/content uri), played without any request.
 */
class LocalSource(val path: String) : MediaSource(path, path)
