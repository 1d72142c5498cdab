/*
 * No-op callback, passed as the lock-limit dialog's confirm action.
 */
package com.nhncorp.jrapp.screen.setting

object LockCharacterEmptyAction: () -> Unit {
  override fun invoke() {

  }
}
