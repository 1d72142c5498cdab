/*
 * Tracks player focus for a media service session at its own priority, listening to events of
 * whichever player holds that focus. initialize registers an ActionQueue observer that stores the
 * focus on each change, detaches from the player before onFocusChanged when focus is lost, and
 * attaches after it when focus is gained. On keep-alive timeout the stored focus is cleared and
 * passed to requestFocus, then the session is released.
 */
package com.naver.prismplayer.notification

import android.os.Bundle
import androidx.annotation.CallSuper
import com.naver.prismplayer.MediaLoader
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2

@Suppress("unused")
open class PlayerFocusSession(
  service: MediaService,
  sessionId: Int,
  val priority: Int
) : MediaService.ServiceSession(service, sessionId), EventListener {
  companion object {
    private const val TAG = "PlayerFocusSession"
  }

  protected var playerFocus: ActionQueue? = null
    private set

  @Deprecated("2.8.0 만료")
  protected open val currentMediaLoader: MediaLoader? = null

  @Deprecated("2.8.0 만료")
  protected open val prevMediaLoader: MediaLoader? = null

  @Deprecated("2.8.0 만료")
  protected open val nextMediaLoader: MediaLoader? = null

  // Int.MAX_VALUE means "use the focus' own priority"
  protected open val keepAlivePriority: Int
    get() = Int.MAX_VALUE

  protected val player: Player2?
    get() = playerFocus?.player

  @CallSuper
  override fun initialize(): Boolean {
    Logger.e(TAG, "initialize : currentState = ${ActionQueue.currentFocus?.player?.state}")
    ActionQueue.observe(priority) { playerFocus, hasFocus, player ->
      this.playerFocus = playerFocus
      if (!hasFocus) {
        detachFrom(player)
      }
      onFocusChanged(hasFocus, player)
      if (hasFocus) {
        attachTo(player)
      }
    }
    return true
  }

  @CallSuper
  protected open fun attachTo(player: Player2) {
    player.addEventListener(this)
  }

  @CallSuper
  protected open fun detachFrom(player: Player2) {
    player.removeEventListener(this)
  }

  protected open fun requestFocus(
    playerFocus: ActionQueue,
    keepAliveTimeoutMs: Long,
    extra: Bundle?
  ) {
    // A zero or negative timeout releases the focus instead of keeping it alive.
    if (keepAliveTimeoutMs <= 0) {
      playerFocus.release()
    } else {
      // With the default Int.MAX_VALUE the focus' own priority is used; an override returning,
      // say, 5 requests at 5.
      val priority =
        keepAlivePriority.takeIf { it != Int.MAX_VALUE } ?: playerFocus.priority
      playerFocus.request(priority).updateOptions {
        timeout(keepAliveTimeoutMs).priority(defaultPriority())
      }
    }
  }

  open fun onFocusChanged(hasFocus: Boolean, player: Player2) {
  }

  @CallSuper
  override fun onKeepAliveTimeout(keepAliveTimeoutMs: Long, extra: Bundle?) {
    playerFocus?.let {
      // Clearing the field first leaves the session holding no focus; release() runs even when
      // none was held.
      playerFocus = null
      requestFocus(it, keepAliveTimeoutMs, extra)
    }
    release()
  }
}
