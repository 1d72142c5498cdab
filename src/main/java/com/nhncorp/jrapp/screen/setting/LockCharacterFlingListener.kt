package com.nhncorp.jrapp.screen.setting

import androidx.recyclerview.widget.RecyclerView

import com.nhncorp.jrapp.SoundEffectManager

/**
 * 플링 시 효과음을 재생하고 플링은 기본 동작에 맡긴다.
 */
class LockCharacterFlingListener: RecyclerView.OnFlingListener() {
  /**
   * Returning false leaves the fling to RecyclerView's own handling after the sound plays.
   */
  override fun onFling(velocityX: Int, velocityY: Int): Boolean {
    SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_FLING)
    return false
  }
}
