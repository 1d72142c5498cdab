/*
 * Turns a playback error into a recovery decision. An implementation's decide gets the throwable,
 * the retry count, how long the player has been in error and the player, and returns a
 * RecoveryResult or null. The companion's factory methods build those results. Each shorter
 * restart or restore overload calls the next longer one, filling in zero delay, no surface
 * invalidation and an empty blacklist.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.Feature

interface RecoveryPolicy {

    fun decide(
        e: Throwable,
        retryCount: Int,
        errorStateDurationMs: Long,
        player: Player
    ): RecoveryResult?

    data class RecoveryResult @JvmOverloads constructor(
        val type: Int,
        val delayMs: Long = 0,
        val invalidateSurface: Boolean = false,
        val blacklistedFeatures: Set<Feature> = emptySet(),
        val extras: Map<String, Any> = emptyMap()
    ) {
        // Prints with the shorter name Result, matching the alias below, instead of
        // RecoveryResult.
        override fun toString(): String {
            return "Result(type=$type, delayMs=$delayMs, invalidateSurface=$invalidateSurface, " +
                "blacklistedFeatures=$blacklistedFeatures, extras=$extras)"
        }
    }

    /**
     * Result is the same type as RecoveryResult, so either name can appear in signatures.
     */
    typealias Result = RecoveryResult

    companion object RecoveryAction {
        /** The actions under the name the policies call them by. */
        @JvmStatic
        val DEFAULT_ACTION: RecoveryAction get() = this

        /**
         * These four codes are the values held in RecoveryResult.type; the factories below produce
         * only RESTORE, RESTART and CONSUMED, never PROCEED.
         */
        const val PROCEED = 0

        const val RESTORE = 1

        const val RESTART = 2

        const val CONSUMED = 3

        fun consumed(): RecoveryResult {
            return RecoveryResult(CONSUMED)
        }

        fun restart(): RecoveryResult {
            // Traced down the overloads, this yields RecoveryResult(RESTART, 0, false, emptySet())
            // with empty extras.
            return restart(0)
        }

        fun restart(delayMs: Long): RecoveryResult {
            return restart(delayMs, false)
        }

        fun restart(delayMs: Long, invalidateSurface: Boolean): RecoveryResult {
            return restart(delayMs, invalidateSurface, emptySet())
        }

        fun restart(
            delayMs: Long,
            invalidateSurface: Boolean,
            blacklistedFeatures: Set<Feature>,
        ): RecoveryResult {
            return RecoveryResult(
                RESTART,
                delayMs,
                invalidateSurface,
                blacklistedFeatures
            )
        }

        /** Restarts with [features] in the extras, for the source loaded again to use. */
        fun reload(features: Set<Feature>): RecoveryResult {
            // The delay is 0, the surface is not invalidated and nothing is blacklisted; the given
            // set travels only under the "features" key of extras.
            return RecoveryResult(RESTART, extras = mapOf("features" to features))
        }

        fun restore(): RecoveryResult {
            return restore(0)
        }

        fun restore(delayMs: Long): RecoveryResult {
            return restore(delayMs, false)
        }

        fun restore(delayMs: Long, invalidateSurface: Boolean): RecoveryResult {
            return restore(delayMs, invalidateSurface, emptySet())
        }

        fun restore(
            delayMs: Long,
            invalidateSurface: Boolean,
            blacklistedFeatures: Set<Feature>,
        ): RecoveryResult {
            return RecoveryResult(
                RESTORE,
                delayMs,
                invalidateSurface,
                blacklistedFeatures
            )
        }
    }

    /**
     * SOURCE retention keeps this annotation out of the compiled classes, so reflection cannot
     * read it at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SourceOnly
}
