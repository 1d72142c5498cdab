package com.nhncorp.jrapp.data.history

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.ContentListable

/**
 * What the child played, most recent first, kept in the app's preferences (at most MAX_COUNT).
 */
object HistoryManager {
    private const val MAX_COUNT = 200

    private val pref get() = appContext.getSharedPreferences("HistoryManager", Context.MODE_PRIVATE)

    private fun load(): MutableList<HistoryItem> =
        Gson().fromJson<MutableList<HistoryItem>>(pref.getString("items", "[]"), object : TypeToken<MutableList<HistoryItem>>() {}.type)

    /** Moves the item to the front; items without a contents number are not kept. */
    fun put(data: ContentListable) {
        val id = data.contentsNo ?: return
        val type = data.javaClass.name
        val items = load()
        items.removeAll { it.type == type && it.contentId == id }
        items.add(0, HistoryItem(type, id, data.mainAge, data.subAge, data.characterNo ?: data.serviceNo ?: ""))
        pref.edit().putString("items", Gson().toJson(items.take(MAX_COUNT))).apply()
    }

    fun getListOf(type: Class<out ContentListable>, offset: Int, count: Int): List<HistoryItem> =
        load().filter { it.type == type.name }.drop(offset).take(count)
}
