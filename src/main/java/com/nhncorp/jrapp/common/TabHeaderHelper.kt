/*
 * Turns a set of views into mutually exclusive tabs, keeping selection only in each view's
 * isSelected flag. Clicks and forceSelect both go through onSelected, which selects the target,
 * clears the others and reports the new and previous tab to callback. After destroy the list is
 * null, so selection calls do nothing.
 */
package com.nhncorp.jrapp.common

import android.view.View
import com.nhncorp.jrapp.SoundEffectManager

class TabHeaderHelper {

    var views: List<View>? = null

    /**
     * Third argument is true for a user click and false for forceSelect.
     */
    var callback: ((View, View?, Boolean) -> Unit)
    var doOnSelected: ((View) -> Unit)? = null
    var doOnDeselect: ((View) -> Unit)? = null
    val playTouchSound: Boolean

    constructor(vararg viewArray: View, callback: (View, View?, Boolean) -> Unit, doOnSelected: ((View) -> Unit)? = null, doOnDeselect: ((View) -> Unit)? = null, playTouchSound: Boolean = true) {
        this.views = viewArray.asList()

        this.callback = callback
        this.doOnSelected = doOnSelected
        this.doOnDeselect = doOnDeselect
        this.playTouchSound = playTouchSound

        this.views?.forEach { it.setOnClickListener(onClickListener) }
    }

    constructor(views: List<View>?, callback: (View, View?, Boolean) -> Unit, doOnSelected: ((View) -> Unit)? = null, doOnDeselect: ((View) -> Unit)? = null, playTouchSound: Boolean = true) {
        this.views = views

        this.callback = callback
        this.doOnSelected = doOnSelected
        this.doOnDeselect = doOnDeselect
        this.playTouchSound = playTouchSound

        this.views?.forEach { it.setOnClickListener(onClickListener) }
    }

    fun destroy() {
        this.views = null
    }

    /**
     * Initialized before either constructor body runs, because property initializers precede
     * secondary-constructor bodies, so the listener is non-null when attached.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            onSelected(v, false)
        }
    }

    fun forceSelect(view: View) {
        onSelected(view, true)
    }

    /**
     * Returns null after destroy or when no tab is selected.
     */
    fun getSelectedView(): View? {
        return views?.firstOrNull { it.isSelected }
    }

    fun onSelected(view: View, force: Boolean) {
        // Captured before the loop changes any flags so the callback sees the old selection; on a
        // forced reselect this equals the view itself.
        var prevView = views?.firstOrNull { it.isSelected }
        views?.forEach { v ->
            val prevSelected = v.isSelected
            if (view == v) {
                // Clicking the already-selected tab is ignored; force re-runs the callbacks
                // anyway.
                if (!prevSelected || force) {
                    v.isSelected = true
                    doOnSelected?.invoke(v)
                    callback.invoke(v, prevView, !force)
                    // Only user clicks (not forced selections) play the touch sound
                    if (!force && playTouchSound) {
                        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
                    }
                }
            }
            else if (prevSelected) {
                v.isSelected = false
                doOnDeselect?.invoke(v)
            }
        }
    }
}
