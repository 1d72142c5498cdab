/*
 * Adds typed MediaSource properties that are stored in its extras map under fixed string keys.
 * Nullable properties remove their key when set to null. Non-null properties fall back to a
 * default (an empty Dimension, 0 or false) when the key is missing or holds a value of another
 * type.
 */
package com.naver.prismplayer

var MediaSource.coverUrl: String?
    get() = extras["Source.coverUrl"] as? String
    set(value) {
        if (value == null) {
            extras.remove("Source.coverUrl")
        } else {
            extras["Source.coverUrl"] = value
        }
    }

var MediaSource.description: String?
    get() = extras["Source.Description"] as String?
    set(value) {
        if (value == null) {
            extras.remove("Source.Description")
        } else {
            extras["Source.Description"] = value
        }
    }

var MediaSource.dimension: Dimension
    get() = extras["Source.MediaDimension"]?.let { it as? Dimension } ?: Dimension()
    set(value) {
        // Setting a default value stores it, so the key stays present rather than being removed.
        extras["Source.MediaDimension"] = value
    }

var MediaSource.initialPosition: Long
    get() = extras["Source.initialPosition"]?.let { it as? Long } ?: 0
    set(value) {
        extras["Source.initialPosition"] = value
    }

var MediaSource.nextSource: MediaSource?
    get() = extras["Source.nextSource"]?.let { it as? MediaSource }
    set(value) {
        if (value == null) {
            extras.remove("Source.nextSource")
        } else {
            extras["Source.nextSource"] = value
        }
    }

var MediaSource.resolution: Int
    get() = extras["Source.Resolution"]?.let { it as? Int } ?: 0
    set(value) {
        extras["Source.Resolution"] = value
    }

var MediaSource.serviceName: String?
    get() = extras["Source.serviceName"]?.let { it as? String }
    set(value) {
        if (value == null) {
            extras.remove("Source.serviceName")
        } else {
            extras["Source.serviceName"] = value
        }
    }

var MediaSource.isLive: Boolean
    get() = extras["Source.isLive"]?.let { it as? Boolean } ?: false
    set(value) {
        extras["Source.isLive"] = value
    }

/**
 * Returns a new MappedSource that holds this source and the filter, and leaves this source
 * unchanged.
 */
fun MediaSource.overrideMedia(filter: Media.() -> Media): MediaSource = MappedSource(this, filter)
