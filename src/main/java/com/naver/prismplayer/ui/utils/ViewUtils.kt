package com.naver.prismplayer.ui.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** View helpers of the player UI: fades, hit tests, lookups. */
object ViewUtils {
    /** The descendants of [view] (itself included) that are [type]s, depth first. */
    @JvmStatic
    fun <T : View> findChildViews(view: View, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        fun visit(v: View) {
            if (type.isInstance(v)) found += type.cast(v)!!
            if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
        }
        visit(view)
        return found
    }

    /** Sets [text], hiding the view while it is empty. */
    @JvmStatic
    fun applyText(view: TextView, text: CharSequence?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Fades [view] in or out to [visibility] over [durationMs] (0: at once). */
    @JvmStatic
    fun fadeVisibility(view: View, visibility: Int, durationMs: Long) {
        view.animateVisibility(visibility, durationMs)
    }

    /** Fades [view] out to [visibility], then runs [onEnd]. */
    @JvmStatic
    fun animateHide(view: View, visibility: Int, durationMs: Long, onEnd: (() -> Unit)? = null) {
        view.animate().cancel()
        if (durationMs <= 0 || view.visibility != View.VISIBLE) {
            view.visibility = visibility
            onEnd?.invoke()
            return
        }
        view.animate().alpha(0f).setDuration(durationMs).withEndAction {
            view.visibility = visibility
            view.alpha = 1f
            onEnd?.invoke()
        }
    }

    /** Shows [view] as [visibility], fading it in over [durationMs]. */
    @JvmStatic
    fun animateShow(view: View, visibility: Int, durationMs: Long) {
        view.animate().cancel()
        if (durationMs > 0 && view.visibility != View.VISIBLE) view.alpha = 0f
        view.visibility = visibility
        view.animate().alpha(1f).setDuration(durationMs.coerceAtLeast(0))
    }

    /** Moves [view] up by [offset] px while the controller is [visible] (back down when it hides), over [durationMs]. */
    @JvmStatic
    fun translateByController(view: View, visible: Boolean, offset: Int, durationMs: Long) {
        view.animate().translationY(if (visible) -offset.toFloat() else 0f).setDuration(durationMs)
    }

    /** True when ([x], [y]), in [view]'s own coordinates, falls inside it. */
    @JvmStatic
    fun isInsideView(view: View, x: Int, y: Int): Boolean = x in 0 until view.width && y in 0 until view.height
}

/** Goes to [visibility], fading over [durationMs] when it shows or hides the view. */
fun View.animateVisibility(visibility: Int, durationMs: Long) {
    if (visibility == View.VISIBLE) ViewUtils.animateShow(this, visibility, durationMs)
    else ViewUtils.animateHide(this, visibility, durationMs)
}

/** Sets [text] only when it differs, sparing a relayout. */
fun TextView.updateText(text: CharSequence?) {
    if (this.text?.toString() != text?.toString()) this.text = text
}

fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

fun View.findActivity(): Activity? = context.findActivity()

inline fun <reified T : View> View.findViewsByType(): List<T> = ViewUtils.findChildViews(this, T::class.java)

/** Shows ([visible]) or hides [view], fading it and sliding it down by [offset] px as it hides (back up as it shows), over [durationMs]. */
fun animateVisibility(view: View, visible: Boolean, offset: Int, durationMs: Long) {
    view.animateVisibility(if (visible) View.VISIBLE else View.GONE, durationMs)
    view.animate().translationY(if (visible) 0f else offset.toFloat()).setDuration(durationMs)
}
