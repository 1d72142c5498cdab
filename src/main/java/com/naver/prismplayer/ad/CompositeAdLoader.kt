package com.naver.prismplayer.ad

import com.naver.prismplayer.ad.ui.AdLoader

/**
 * A primary ad loader with a backup: a capability is had when either has it, and parameters go to
 * both (once when they are the same loader).
 */
class CompositeAdLoader(private val primary: AdLoader?, private val secondary: AdLoader?) : AdLoader {
    override fun hasCapability(capability: Int): Boolean =
        primary?.hasCapability(capability) == true || secondary?.hasCapability(capability) == true

    override fun updateParameters(parameters: Map<String, String>) {
        primary?.updateParameters(parameters)
        if (secondary !== primary) secondary?.updateParameters(parameters)
    }
}
