package com.naver.prismplayer.multiview

/** Listens to a multi-view stream's frame metadata; registered with setMultiViewFrameMetadataListener. */
interface MultiViewFrameListener
