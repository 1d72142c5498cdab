/*
 * Wraps a CompositeDisposable and keeps a side map from tags to disposables, so a caller can
 * replace, remove or delete one disposable by key. Tagged and untagged adds both go into the
 * composite, and the map only indexes the tagged ones. Removing through the container methods also
 * drops every tag that points at that disposable. Removing by tag clears the map entry first, then
 * takes the disposable out of the composite.
 */
package com.naver.prismplayer.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableContainer

class TaggedDisposables : Disposable, DisposableContainer {

    private val composite = CompositeDisposable()
    /**
     * Several tags may point at the same disposable.
     */
    private val tagMap: HashMap<Any, Disposable> = HashMap()
    private fun addToComposite(disposable: Disposable) = composite.add(disposable)
    private fun deleteFromComposite(disposable: Disposable) =
            composite.delete(disposable)

    private fun removeFromComposite(disposable: Disposable) =
            composite.remove(disposable)

    // Drops every tag that maps to the given disposable.
    private fun removeFromTagMap(disposable: Disposable) {
        val entrySet = tagMap.entries
        // Matching entries are copied into a separate map first, because removing from tagMap
        // while iterating its entries would throw ConcurrentModificationException.
        LinkedHashMap<Any, Disposable>().apply {
            for (e in entrySet) {
                if (e.value == disposable) {
                    put(e.key, e.value)
                }
            }
            for (e in entries) {
                tagMap.remove(e.key)
            }
        }
    }

    /**
     * Tags are dropped only if the composite actually held the disposable; remove also disposes
     * it, while delete does not.
     */
    override fun remove(disposable: Disposable?) =
            if (disposable != null && removeFromComposite(disposable)) {
                removeFromTagMap(disposable)
                true
            } else {
                false
            }

    override fun add(disposable: Disposable?): Boolean =
            if (disposable != null) {
                addToComposite(disposable)
            } else {
                false
            }

    override fun delete(disposable: Disposable?) =
            if (disposable != null && deleteFromComposite(disposable)) {
                removeFromTagMap(disposable)
                true
            } else {
                false
            }

    /**
     * Reusing a tag removes the old disposable first, which disposes it, so each tag keeps only
     * its latest disposable.
     */
    fun addTagged(tag: Any, disposable: Disposable): Boolean {
        if (tagMap[tag] != null) {
            removeByTag(tag)
        }
        tagMap[tag] = disposable
        return addToComposite(disposable)
    }

    override fun dispose() {
        tagMap.clear()
        composite.dispose()
    }

    /**
     * add runs before the || so no element is skipped; the result is true if at least one was
     * added, and false for no arguments.
     */
    fun addAll(vararg disposables: Disposable): Boolean = disposables
            .fold(false) { added: Boolean, disposable: Disposable -> add(disposable) || added }

    /**
     * Unlike dispose, clear disposes the held items but leaves the container open for later adds.
     */
    fun clearAll() {
        tagMap.clear()
        composite.clear()
    }

    /**
     * Takes the disposable out of the composite without disposing it; other tags pointing at the
     * same disposable stay in the map.
     */
    fun deleteByTag(tag: Any): Boolean {
        val disposable = tagMap.remove(tag)
        return if (disposable != null) {
            deleteFromComposite(disposable)
        } else {
            false
        }
    }

    override fun isDisposed(): Boolean {
        return composite.isDisposed
    }

    fun removeByTag(tag: Any): Boolean {
        val disposable = tagMap.remove(tag)
        return if (disposable != null) {
            removeFromComposite(disposable)
        } else {
            false
        }
    }

    fun size(): Int {
        return composite.size()
    }

}
