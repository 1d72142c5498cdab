package com.naver.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.gesture.GestureListener

/**
 * The player's view: shows the player bound by [bindPlayer] and binds the player UI to it. Each
 * [UiComponent] among its children, and each one given to [attachUi] (controls laid out elsewhere,
 * or a [PrismConstraintLayout] / [PrismLinearLayout] holding them), is bound to the [uiContext] of
 * the current player.
 */
open class PrismPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var uiContext: UiContext? = null
        private set

    val player: Player2?
        get() = uiContext?.player

    private val uiComponents = LinkedHashSet<UiComponent>()

    private val gestureListener = GestureListener(context) { uiContext?.gestureHandlers.orEmpty() }

    /** Touches go to the views under them and, as gestures, to the context's [UiContext.gestureHandlers]. */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(event)
        return gestureListener.onTouchEvent(event) || handled
    }

    /** Shows [player] (null: none) and binds the attached UI to it. */
    open fun bindPlayer(player: Player2?) {
        if (player === uiContext?.player) return
        uiContext?.release()
        uiContext = player?.let { UiContext(it) }?.also { context ->
            uiComponents.forEach { context.bind(it) }
        }
    }

    fun releasePlayer() = bindPlayer(null)

    fun attachUi(component: UiComponent) {
        if (uiComponents.add(component)) uiContext?.bind(component)
    }

    fun detachUi(component: UiComponent) {
        if (uiComponents.remove(component)) uiContext?.unbind(component)
    }

    /** Attaches [view] if it is a [UiComponent]. */
    fun registerView(view: View) {
        if (view is UiComponent) attachUi(view)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        forEachComponent(child) { attachUi(it) }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        forEachComponent(child) { detachUi(it) }
    }
}

/**
 * Calls [action] on [view] if it is a [UiComponent], else on the components inside it. A component
 * that holds others ([PrismConstraintLayout], [PrismLinearLayout]) binds them itself.
 */
internal fun forEachComponent(view: View, action: (UiComponent) -> Unit) {
    if (view is UiComponent) {
        action(view)
    } else if (view is ViewGroup) {
        for (i in 0 until view.childCount) forEachComponent(view.getChildAt(i), action)
    }
}

/**
 * What [PrismConstraintLayout] and [PrismLinearLayout] do as a group of controls: binds the components
 * inside [group] (including those added later) to the [UiContext] the group is bound to.
 */
internal class ComponentGroupBinder(private val group: ViewGroup) {
    private var uiContext: UiContext? = null

    fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        for (i in 0 until group.childCount) forEachComponent(group.getChildAt(i)) { uiContext.bind(it) }
    }

    fun unbind(uiContext: UiContext) {
        for (i in 0 until group.childCount) forEachComponent(group.getChildAt(i)) { uiContext.unbind(it) }
        this.uiContext = null
    }

    fun onViewAdded(view: View) {
        uiContext?.let { context -> forEachComponent(view) { context.bind(it) } }
    }

    fun onViewRemoved(view: View) {
        uiContext?.let { context -> forEachComponent(view) { context.unbind(it) } }
    }
}
