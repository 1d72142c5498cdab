/*
 * Registers the given multiview frame listener on a player under one fixed metadata key.
 */
package com.naver.prismplayer.multiview

import com.naver.prismplayer.playback.Player2

internal fun Player2.setMultiViewFrameMetadataListener(listener: MultiViewFrameListener?) {
    setMetadataListener("MULTIVIEW_FRAME_METADATA", listener)
}
