package com.nhncorp.jrapp.screen.message

/**
 * A screen that can show a popup over itself. While its popup shows, the background music
 * stays off when the app comes back to the front.
 */
interface PopupFragmentOwner {
    fun isPopupShowing(): Boolean
}
