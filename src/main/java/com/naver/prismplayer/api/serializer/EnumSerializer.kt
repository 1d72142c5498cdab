/*
 * A Gson adapter that writes an enum as its name and reads it back with a case-insensitive name
 * match.
 */
package com.naver.prismplayer.api.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Reads an enum by its name, ignoring case; an unknown name reads as null.
 */
class EnumSerializer<T : Enum<T>>(private val type: Class<T>) : JsonSerializer<T>, JsonDeserializer<T?> {
    override fun serialize(src: T, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(src.name)

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): T? {
        // Non-primitive input, JSON null included, reads as null instead of failing.
        val name = json?.takeIf { it.isJsonPrimitive }?.asString ?: return null
        // Takes the first constant whose name matches, so "abc" finds a constant named ABC.
        return type.enumConstants?.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
