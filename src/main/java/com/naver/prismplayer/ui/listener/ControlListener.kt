package com.naver.prismplayer.ui.listener

import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar

/**
 * What the player UI's controls tell each other through [com.naver.prismplayer.ui.UiContext.controlListeners]:
 * every attached [com.naver.prismplayer.ui.UiComponent] that is one receives these calls. Each has a
 * do-nothing default, so a control takes only the calls it cares about.
 */
interface ControlListener {
    /** Shows this control at once. */
    fun show() {}

    /** Hides this control. */
    fun hide() {}

    /** Shows or hides the controls overlay; passed on to [onVisibilityChanged] and [updateVisibility], the names some controls take it under. */
    fun setControlsVisible(visible: Boolean) {
        onVisibilityChanged(visible)
        updateVisibility(visible)
    }

    /** The user lifted the finger from a seek control. */
    fun onTouchEnded() {}

    /** A control asks the others to hide (scrubbing started). */
    fun onControlsHidden() {}

    /** Shows or hides the button that starts playback again. */
    fun showReplyButton(show: Boolean, replyButtonType: ReplyButtonType) {}

    /** A view took a user action; [eventType] names it. */
    fun onUiEvent(view: android.view.View, eventType: Int) {}

    /** A view took a user action [eventType] with its [data] (-9: a text ad's link URL was clicked); passed on to [onUiEvent] without the data. */
    fun onUiEvent(view: android.view.View, eventType: Int, data: Any?) = onUiEvent(view, eventType)

    /** The seek bar's position and the duration, in ms, as the bar follows playback. */
    fun onUpdateSeekBar(currentPosition: Long, duration: Long) {}

    /** A [android.widget.SeekBar]'s progress while the user drags it; [isInitial] is false for the first change of a drag. */
    fun onSeekBarProgressChanged(seekBar: android.widget.SeekBar, progress: Int, fromUser: Boolean, isInitial: Boolean) {}

    /** The user started dragging a seek bar. */
    fun onUserSeekStart() {}

    /** The user's seek-bar drag ended. */
    fun onSeekStopped() {}

    /** The player UI was shown. */
    fun onPlayerUiShown() {}

    /** The scrub position of a [DrawingSeekProgressBar] while the user drags it. */
    fun onDrawingSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar, position: Int, fromUser: Boolean) {}

    /** A double tap seeks back or forward; [horizontalOffset] is the tap's x. */
    fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {}

    /** The controls overlay was shown or hidden. */
    fun onVisibilityChanged(visible: Boolean) {}

    fun updateVisibility(visible: Boolean) {}

    /** The playing ad's position and duration, in ms, as the ad progress bar follows it. */
    fun onAdProgressUpdated(position: Long, duration: Long) {}

    /** A double tap seeks [seekTimeSecond] s back or forward; passed on to [onDoubleTap] and the three-argument [onDoubleTapAction], the names some controls take it under. */
    fun onDoubleTapSeek(doubleTapAction: DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {
        onDoubleTap(doubleTapAction, horizontalOffset, seekTimeSecond)
        onDoubleTapAction(doubleTapAction, horizontalOffset, seekTimeSecond)
    }

    fun onDoubleTap(doubleTapAction: DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {}

    fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float, seekTimeSecond: Int) {}

    /** The double-tap effect went away. */
    fun onHide() {}

    /** Playback starts again from a reset (new media, replay). */
    fun onPlaybackReset() {}
}

/** The listener under the name the app uses. */
typealias UiEventListener = ControlListener
