/*
 * A Gson adapter that stores a Uri as its string form and reads such strings back through
 * Uri.parse.
 */
package com.naver.prismplayer.api.serializer

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * [Uri] as its string form.
 */
class UriSerializer : JsonSerializer<Uri>, JsonDeserializer<Uri?> {
    override fun serialize(src: Uri, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(src.toString())

    /**
     * Anything but a JSON primitive, null included, reads as null; a number primitive is read as
     * its text.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Uri? =
        json?.takeIf { it.isJsonPrimitive }?.asString?.let { Uri.parse(it) }
}
