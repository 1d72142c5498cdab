package com.naver.prismplayer.video

/** A view that is told the size of the video it shows. */
interface VideoSizeView {
    var videoWidth: Int
    var videoHeight: Int
}
