/*
 * Checks by reflection whether the GLAD ad loader class can be loaded, and builds it reflectively
 * when it can. checkGladAvailable does the lookup and stores the result in gladImplemented, with
 * checked as the guard. isGladAvailable and createAdLoader both read that shared state.
 */
package com.naver.prismplayer.ad

import com.naver.prismplayer.ad.ui.AdLoader
import com.naver.prismplayer.ad.ui.AdSettings
import java.util.concurrent.atomic.AtomicBoolean

fun isGladAvailable(): Boolean {
    checkGladAvailable()
    return gladImplemented.get()
}

internal fun createAdLoader(adSettings: AdSettings): AdLoader? {
    if (isGladAvailable().not()) {
        return null
    }
    return try {
        val clazz = Class.forName(GLAD_LOADER_CLASS_NAME)
        val constructor = clazz.getConstructor(AdSettings::class.java)
        // Any failure gives null rather than an exception. That covers a missing AdSettings
        // constructor, a constructor that throws, and an instance that is not an AdLoader.
        constructor.newInstance(adSettings) as? AdLoader
    } catch (t: Throwable) {
        null
    }
}

private const val GLAD_LOADER_CLASS_NAME = "com.naver.prismplayer.glad.GladAdLoader"
private val gladImplemented = AtomicBoolean(true)
private val checked = AtomicBoolean(false)

private fun checkGladAvailable() {
    // The class lookup runs only once
    if (checked.compareAndSet(false, true)) {
        val gladLoaderClass = try {
            Class.forName(GLAD_LOADER_CLASS_NAME)
        } catch (t: Throwable) {
            null
        }
        gladImplemented.set(gladLoaderClass != null)
    }
}
