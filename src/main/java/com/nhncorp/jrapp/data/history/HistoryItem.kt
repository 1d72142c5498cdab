package com.nhncorp.jrapp.data.history

/**
 * One played item: its kind (the class name of the played data), its id, the ages it is for and
 * the character it is locked by.
 */
class HistoryItem(
    val type: String,
    val contentId: String,
    val mainAge: Int?,
    val subAge: Int?,
    val limitaionKey: String
)
