package com.naver.prismplayer.ad.ui

/**
 * Loads the ads of a media for the player. [hasCapability] tells whether the loader can do the job
 * of a capability flag; [updateParameters] adds query parameters to its next ad requests.
 */
interface AdLoader {
    fun hasCapability(capability: Int): Boolean

    fun updateParameters(parameters: Map<String, String>)
}
