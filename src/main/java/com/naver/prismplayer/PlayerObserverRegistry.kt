/*
 * Holds players only through weak references, so being registered does not keep a player alive.
 * The copy-on-write list lets entries be read and removed without extra locking. Collected entries
 * are pruned on register and unregister, and size counts only players that are still reachable.
 */
package com.naver.prismplayer

import com.naver.prismplayer.playback.Player2
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

internal object PlayerObserverRegistry {
    private const val TAG = "PlayerObserver"
    private val references = CopyOnWriteArrayList<WeakPlayerReference>()

    /**
     * Removes references to GC'ed objects
     */
    private fun pruneCollected() {
        references.removeAll { it.reference.get() == null }
    }

    fun register(player: Player2) {
        pruneCollected()
        references.add(WeakPlayerReference(player))
    }

    val size: Int
        get() = references.count { it.reference.get() != null }

    fun unregister(player: Player2) {
        references.removeAll {
            val reference = it.reference.get()
            // Matches by equality, and it also drops any entries whose players were already
            // collected.
            reference == null || reference == player
        }
        disposeAll("No players found.")
    }

    class WeakPlayerReference(player: Player2) {
        val reference = WeakReference(player)
    }
}
