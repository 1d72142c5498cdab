/*
 * Defines three playback UI themes: content, ad and out-stream ad. Each theme supplies resource
 * IDs for a primary color and for the seek bar's progress and thumb drawables. Callers choose a
 * constant and read its properties, so any new constant must override all three.
 */
package com.naver.prismplayer.ui

/**
 * Ui Theme 관련 테마
 */
enum class PlaybackTheme() {
    CONTENT() {
        override val primaryColor: Int
            get() = R.color.content_primary_color
        override val seekBarProgressDrawableId: Int
            get() = R.drawable.content_seekbar_progress
        override val seekBarThumbDrawableId: Int
            get() = R.drawable.content_seekbar_thumb
    },
    AD() {
        override val primaryColor: Int
            get() = R.color.ad_primary_color
        override val seekBarProgressDrawableId: Int
            get() = R.drawable.ad_seekbar_progress
        override val seekBarThumbDrawableId: Int
            get() = R.drawable.ad_seekbar_thumb
    },
    OUT_STREAM_AD() {
        override val primaryColor: Int
            get() = R.color.out_stream_ad_primary_color
        override val seekBarProgressDrawableId: Int
            get() = R.drawable.out_stream_ad_seekbar_progress
        override val seekBarThumbDrawableId: Int
            get() = R.drawable.out_stream_ad_seekbar_thumb
    },
    ;

    /**
     * Holds an R.color resource ID, not a resolved ARGB value, so it must be resolved through a
     * Context.
     */
    abstract val primaryColor: Int
    /**
     * Both seek bar values are R.drawable resource IDs.
     */
    abstract val seekBarProgressDrawableId: Int
    abstract val seekBarThumbDrawableId: Int
}
