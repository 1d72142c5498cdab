package com.naver.prismplayer

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Media-level happenings the SDK broadcasts to whoever listens (the audio analytics watch for the
 * next source to tell a skip from a stop). [post] sends one; [observe] gives those sent afterwards.
 */
sealed class MediaEvent {
    /** The player was handed [source] to play next. */
    class SourceChanged(private val source: MediaSource) : MediaEvent() {
        fun source(): MediaSource = source
    }

    companion object {
        private val events = PublishSubject.create<MediaEvent>().toSerialized()

        @JvmStatic
        fun observe(): Observable<MediaEvent> = events

        @JvmStatic
        fun post(event: MediaEvent) = events.onNext(event)
    }
}
