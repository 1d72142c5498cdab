/*
 * Finds optional components by class name through reflection, so the app can run without them: the
 * NCG player factory, the low-latency player, the Gaudio audio processor, the MD360 renderer and
 * the Cronet data source factory. The availability checks return false when a class cannot be
 * loaded. Most creators return null on failure. md360Renderer rethrows construction errors, and
 * createCronetDataSourceFactory catches nothing, so hasCronet can be checked before calling it.
 * The Cronet constructor is looked up once and cached in sCronetConstructor.
 */
package com.naver.prismplayer

import android.content.Context
import android.os.Build
import android.os.Looper
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.common.base.Predicate
import com.naver.prismplayer.playback.AudioFocusHandler2
import com.naver.prismplayer.playback.AudioSink
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.player.audio.AudioProcessorCompat
import com.naver.prismplayer.video.render.ProjectionRenderer
import java.lang.reflect.Constructor
import java.util.concurrent.Executor

private const val NCG_PLAYER_FACTORY_CLASS_NAME = "com.naver.prismplayer.drm.ncg.NcgPlayerFactory"

private const val LV2_EXO_PLAYER_CLASS_NAME = "com.naver.prismplayer.player.ull.LV2OxePlayer"

private const val GAUDIO_AUDIO_PROCESSOR =
    "com.naver.prismplayer.player.audio.gaudio.GaudioAudioProcessor\$Factory"

private const val MD360_RENDERER =
    "com.naver.prismplayer.video.omnidirection.md360.MD360ProjectionRenderer"

private const val AUDIO_SOURCE = "com.naver.prismplayer.AudioSource"

private const val CRONET_FACTORY =
    "com.naver.exoplayer.upstream.CronetDataSourceFactory"

/**
 * Evaluated lazily once, and it catches Throwable, so linkage errors also count as the processor
 * being absent.
 */
internal val hasGaudioAudioProcessor: Boolean by lazy {
    try {
        Class.forName(GAUDIO_AUDIO_PROCESSOR)
        true
    } catch (ignored: Throwable) {
        false
    }
}

/**
 * Evaluated lazily once per process, on first read.
 */
internal val hasCronet: Boolean by lazy {
    try {
        Class.forName(CRONET_FACTORY)
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Class.newInstance needs a public no-argument constructor; a non-Factory instance or any
 * Exception gives null.
 */
internal fun createGaudioAudioProcessorFactory(): AudioProcessorCompat.Factory? {
    return try {
        Class.forName(GAUDIO_AUDIO_PROCESSOR)
            .newInstance() as? AudioProcessorCompat.Factory
    } catch (e: Exception) {
        null
    }
}

/**
 * Synchronized so the constructor lookup and the write to the cache below run for one caller at a
 * time.
 */
@Synchronized
internal fun createCronetDataSourceFactory(
    context: Context,
    executor: Executor,
    contentTypePredicate: Predicate<String>?,
    transferListener: TransferListener?,
    enableH2: Boolean,
    connectTimeoutMs: Int,
    readTimeoutMs: Int,
    resetTimeoutOnRedirects: Boolean,
    userAgent: String,
    fallbackFactory: HttpDataSource.Factory
): DataSource.Factory? {
    // The first call resolves and caches the constructor, and later calls reuse it; exceptions
    // from Class.forName or getConstructor are not caught here and reach the caller.
    val factoryConstructor = sCronetConstructor ?: run {
        val factoryClass = Class.forName(CRONET_FACTORY)

        // The order must match the constructor exactly; Kotlin's Boolean::class.java is the
        // primitive boolean, like java.lang.Boolean.TYPE, and Integer.TYPE is primitive int.
        val argTypes = arrayOf<Class<*>>(
            Context::class.java,
            Executor::class.java,
            Predicate::class.java,
            TransferListener::class.java,
            Boolean::class.java,
            Integer.TYPE,
            Integer.TYPE,
            java.lang.Boolean.TYPE,
            String::class.java,
            HttpDataSource.Factory::class.java
        )
        factoryClass.getConstructor(*argTypes)
            .also {
                sCronetConstructor = it
            }
    }

    // Arguments follow argTypes order; the safe cast gives null if the instance is not a
    // DataSource.Factory.
    return factoryConstructor?.newInstance(
        context, executor, contentTypePredicate, transferListener, enableH2, connectTimeoutMs,
        readTimeoutMs, resetTimeoutOnRedirects, userAgent, fallbackFactory
    ) as? DataSource.Factory
}

/**
 * Shared constructor cache, written once by createCronetDataSourceFactory.
 */
@Volatile
internal var sCronetConstructor: Constructor<*>? = null

/**
 * A missing class, a constructor mismatch or a failing constructor gives null; the array parameter
 * type is the Java class of AudioProcessorCompat.Factory[].
 */
internal fun createLv2OxePlayer(
    context: Context,
    audioSink: AudioSink? = null,
    audioFocusHandler: AudioFocusHandler2? = null,
    audioProcessors: Array<AudioProcessorCompat.Factory>? = null,
    looper: Looper
): Player? {
    return try {
        Class.forName(LV2_EXO_PLAYER_CLASS_NAME)
            .getConstructor(
                Context::class.java,
                AudioSink::class.java,
                AudioFocusHandler2::class.java,
                Array<AudioProcessorCompat.Factory>::class.java,
                Looper::class.java
            )
            .newInstance(
                context,
                audioSink,
                audioFocusHandler,
                audioProcessors,
                looper
            ) as? Player
    } catch (e: Exception) {
        null
    }
}

/**
 * A missing class gives null, but a class that is present and fails to construct raises a
 * RuntimeException that wraps the cause.
 */
internal fun md360Renderer(context: Context): ProjectionRenderer? {
    return try {
        val clazz = Class.forName(MD360_RENDERER)
        val constructor = clazz.getConstructor(Context::class.java)
        constructor.newInstance(context) as ProjectionRenderer
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: Exception) {
        throw RuntimeException("Error instantiating Md360ProjectionRenderer", e)
    }
}

/**
 * Wraps the given factory when the NCG class exists; any Throwable gives null.
 */
internal fun wrapWithNcgPlayerFactory(playerFactory: Player.Factory): Player.Factory? {
    return try {
        Class.forName(NCG_PLAYER_FACTORY_CLASS_NAME)
            .getConstructor(Player.Factory::class.java)
            .newInstance(playerFactory) as? Player.Factory
    } catch (ignored: Throwable) {
        null
    }
}

/**
 * True only if the class loads, the API level is at least Lollipop, and the device lists arm64-v8a
 * or armeabi-v7a, compared case-insensitively; an x86-only device gives false.
 */
internal fun isLv2OxeSupported(): Boolean {
    fun isAbiSupported(abi: String): Boolean {
        // Build.SUPPORTED_ABIS exists only from Lollipop on, so older levels report no support.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Build.SUPPORTED_ABIS.any { it.equals(abi, ignoreCase = true) }
        } else {
            false
        }
    }

    try {
        Class.forName(LV2_EXO_PLAYER_CLASS_NAME)
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
            (isAbiSupported("arm64-v8a") || isAbiSupported("armeabi-v7a"))
    } catch (e: Exception) {
        return false
    }
}

internal fun isMd360Available(): Boolean {
    return try {
        Class.forName(MD360_RENDERER)
        true
    } catch (e: Exception) {
        false
    }
}

internal fun isNcgPlayerAvailable(): Boolean {
    return try {
        Class.forName(NCG_PLAYER_FACTORY_CLASS_NAME)
        true
    } catch (ignored: Throwable) {
        false
    }
}

/**
 * Compares the exact runtime class name, so a subclass of AudioSource gives false.
 */
internal val MediaSource.isAudioSource: Boolean
    get() = this::class.java.name == AUDIO_SOURCE
