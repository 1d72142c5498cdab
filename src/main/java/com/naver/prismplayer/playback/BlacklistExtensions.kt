/*
 * Strips blacklisted features from a stream source by copying it; a null collection returns the
 * same source unchanged.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.Feature

internal fun MediaStreamSource.blacklist(blacklistedFeatures: Collection<Feature>?): MediaStreamSource = when (blacklistedFeatures) {
    null    -> this
    else    -> copyWith(features = features.filterNot { it in blacklistedFeatures }.toSet())
}
