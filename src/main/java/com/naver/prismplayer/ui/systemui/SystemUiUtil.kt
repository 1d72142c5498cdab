/*
 * Switches a player container between immersive fullscreen and normal system UI, and refits it to
 * system window insets. applyPlayerLayout sets the visibility flags first, then fitsSystemWindows
 * with an inset request, then zeroes the padding. Which fullscreen flags are used depends on a
 * reflective navigation-bar check. That check runs at most until it is marked done, and its result
 * is kept in file-level state guarded by softKeyLock.
 */
package com.naver.prismplayer.ui.systemui

import android.os.Build
import android.os.IBinder
import android.view.View
import com.naver.prismplayer.log.Logger

private const val TAG = "SystemUiUtil"

/**
 * When not fullscreen, passing 0 clears every system UI flag set earlier. Fitting to system
 * windows follows window focus.
 */
fun applyPlayerLayout(playerContainer: View, hasFocus: Boolean, fullscreen: Boolean) {
    setPlayerAreaSystemUiVisibility2(playerContainer, if (fullscreen) getFullscreenFlags() else 0)
    setControllerFitsSystemWindows(playerContainer, hasFocus)
    playerContainer.setPadding(0, 0, 0, 0)
}

private fun setControllerFitsSystemWindows(view: View, fit: Boolean) {
    Logger.e(TAG, "controllerAreaFitsSystemWindows() : fit=${fit}")
    view.fitsSystemWindows = fit
    // requestApplyInsets exists only from API 20, so releases up to KITKAT fall back to the
    // deprecated requestFitSystemWindows.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
        view.requestApplyInsets()
    } else {
        @Suppress("DEPRECATION")
        view.requestFitSystemWindows()
    }
}

// Immersive fullscreen flags; the navigation bar is hidden as well when the device has a soft-key one.
private fun getFullscreenFlags(): Int {
    val flags = if (hasSoftkeyNavigation()) {
        View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    } else {
        View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
    // With IMMERSIVE_STICKY, a swipe shows the bars only briefly, and the flags set here stay in
    // place.
    return flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

private var softKeyLock = Any()
private var hasSoftkeyNavigationBar = false
private var checkedSoftkeyNavigation = false

// Asks the window manager service through reflection whether a navigation bar exists; the answer is cached.
fun hasSoftkeyNavigation(): Boolean {
    // Once the check is marked done, later calls return the stored answer without using reflection
    // again.
    if (checkedSoftkeyNavigation) {
        return hasSoftkeyNavigationBar
    }
    try {
        val serviceManagerClazz = Class.forName("android.os.ServiceManager")
        val getServiceMethod = serviceManagerClazz.getDeclaredMethod("getService",
            String::class.java
        )
        // getService("window") returns the window manager's binder. asInterface wraps that binder
        // in a proxy that has hasNavigationBar.
        val windowService = getServiceMethod.invoke(null, "window")
        val iWmStubClazz = Class.forName("android.view.IWindowManager\$Stub")
        val asInterfaceMethod = iWmStubClazz.getDeclaredMethod("asInterface", IBinder::class.java
        )
        val serviceBinderProxy = asInterfaceMethod.invoke(null, windowService as IBinder)
        val serviceBinderProxyClazz = serviceBinderProxy.javaClass
        val hasNavigationBarMethod = serviceBinderProxyClazz.getDeclaredMethod("hasNavigationBar")
        synchronized(softKeyLock) {
            hasSoftkeyNavigationBar = hasNavigationBarMethod.invoke(serviceBinderProxy) as Boolean
        }
    } catch (e: Exception) {
    }
    // Any reflection failure leaves the answer false, and the check is still marked done, so it is
    // not retried.
    synchronized(softKeyLock) { checkedSoftkeyNavigation = true }
    return hasSoftkeyNavigationBar
}

private fun setPlayerAreaSystemUiVisibility2(view: View, visibility: Int) {
    Logger.e(TAG, "setPlayerAreaSystemUiVisibility() : visibility=${visibility}")
    // Assigning the whole field replaces earlier flags rather than adding to them.
    view.systemUiVisibility = visibility
}

@Deprecated(message = "삭제 예정")
fun setSystemUiVisibility(playerContainer: View, fullscreen: Boolean) {
    Logger.e(TAG, "setSystemUiVisibility() : controllerVisible=${fullscreen}")
    if (fullscreen) {
        setPlayerAreaSystemUiVisibility2(playerContainer, getFullscreenFlags())
        setControllerFitsSystemWindows(playerContainer, false)
        playerContainer.setPadding(0, 0, 0, 0)

    } else {

        setPlayerAreaSystemUiVisibility2(playerContainer, 0)
        setControllerFitsSystemWindows(playerContainer, false)
        playerContainer.setPadding(0, 0, 0, 0)
    }
}
