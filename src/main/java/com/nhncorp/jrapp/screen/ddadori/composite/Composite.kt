package com.nhncorp.jrapp.screen.ddadori.composite

/** The face images a face-song needs and, per video frame, where each is drawn. */
class Composite(val loadingSet: Set<String>, private val items: Map<Int, List<Entity>>) {
    fun getEntities(frame: Int): List<Entity>? = synchronized(items) { items[frame] }
}
