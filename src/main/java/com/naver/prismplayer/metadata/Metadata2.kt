package com.naver.prismplayer.metadata

/** One timed metadata entry of a stream (an ID3 frame). */
interface Metadata2

/** A frame that names its owner. */
interface OwnedFrame : Metadata2 {
    val owner: String
    val data: ByteArray?
}

/** An ID3 PRIV frame: [owner] and its bytes. */
open class PrivateFrame(override val owner: String, override val data: ByteArray?) : OwnedFrame

/** The live broadcast's own metadata frame. */
class LiveMetadata(data: ByteArray) : PrivateFrame("live.metadata", data)

/** An ID3 text frame: a key and its value. */
class KeyValueFrame(private val key: String, private val value: String) : Metadata2 {
    fun key(): String = key
    fun value(): String = value
}
