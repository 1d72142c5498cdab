package com.naver.prismplayer.playback

import android.app.Application
import android.content.Context
import android.os.Build
import com.naver.prismplayer.ActivityLifecycleObserver
import com.naver.prismplayer.MediaLoader2

/**
 * The SDK's app-wide configuration: the host application, its service id and name, the
 * User-Agent of the SDK's requests and the default media loader. The host app sets it once
 * ([init]) before using the player; the SDK reads it through [current].
 */
open class AppComponent @JvmOverloads constructor(
    val application: Application,
    val serviceId: Int,
    private val serviceName: String? = null,
    private val userAgent: String? = null,
    val mediaLoader: MediaLoader2? = null
) {
    val context: Context get() = application

    val appInfo: AppInfo by lazy { AppInfo(application) }

    /** The SDK's own stored settings (the live window group ...). */
    val preferences: com.naver.prismplayer.CachePreferences by lazy { com.naver.prismplayer.CachePreferences(application) }

    private val activityLifecycleObserver =
        ActivityLifecycleObserver().also { application.registerActivityLifecycleCallbacks(it) }

    /** Tracks the host's activities from the SDK's start on. */
    fun activityLifecycleObserver(): ActivityLifecycleObserver = activityLifecycleObserver

    /** The service name sent with the play-info requests; the package name unless given. */
    fun serviceName(): String = serviceName ?: application.packageName

    /** The client platform named to the ad server. */
    /** What the player does at each focus priority (e.g. its AnalyticsProperties); none by default. */
    open fun priorityProperties(): Map<Int, Any?> = emptyMap()

    fun platform(): String = "ANDROID"

    fun userAgent(): String = userAgent
        ?: "PrismPlayer/${sdkVersion()} (Linux; Android ${Build.VERSION.RELEASE}) ${application.packageName}/${appInfo.versionName()}"

    /** Cookies the SDK's media requests send, by domain ("a=1; b=2"); the host app gives them by overriding. */
    open val cookies: Map<String, String>? get() = null

    /** The loader a player uses when its setup names none. */
    fun loaderProvider(): MediaLoader2 = mediaLoader ?: error("AppComponent has no media loader")

    /** Version of the host application. */
    class AppInfo(private val context: Context) {
        fun versionName(): String = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull() ?: ""
    }

    companion object {
        private const val SDK_VERSION = "1.0.0"

        @Volatile
        private var instance: AppComponent? = null

        @JvmStatic
        fun init(component: AppComponent): AppComponent = component.also { instance = it }

        @JvmStatic
        fun current(): AppComponent = instance ?: error("AppComponent is not initialized")

        @JvmStatic
        fun get(): AppComponent = current()

        @JvmStatic
        val config: AppComponent get() = current()

        @JvmStatic
        fun getInstance(): AppComponent = current()

        @JvmStatic
        val configuration: AppComponent get() = current()

        @JvmStatic
        fun appInfo(): AppInfo = current().appInfo

        @JvmStatic
        fun sdkVersion(): String = SDK_VERSION
    }
}
