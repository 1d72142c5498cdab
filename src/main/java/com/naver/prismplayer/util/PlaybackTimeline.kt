/*
 * Records named timing steps between start and stop, pairing each startStep with a later endStep
 * of the same name into pooled TimelineStep objects kept in footprints. Each public method
 * synchronizes on the timeline, and steps recorded while not started are dropped. An end with no
 * matching start is stored with a star prefix and a zero start. getSteps fills those starts from
 * earlier ends, sorts by start and shifts all times so the earliest is zero.
 */
package com.naver.prismplayer.util

import java.util.LinkedList

/**
 * 함수의 동작 측정을 기록한다.
 */
class PlaybackTimeline(val title: String) {
    /**
     * Set to the time of the first step recorded after begin, which is always the title step; it
     * serves as the start for the first unmatched end.
     */
    private var firstTimestamp: Long = 0
    private var startTime: Long = 0
    /**
     * Keyed by name, so a second startStep with the same name replaces the earlier entry without
     * recycling it.
     */
    private val pendingSteps = LinkedHashMap<String, TimelineStep>()
    private val footprints = ArrayList<TimelineStep>()

    @Synchronized
    fun isStarted() = startTime > 0

    @JvmOverloads
    @Synchronized
    fun startStep(name: String, timestamp: Long = currentTime()) {
        recordStep(name, timestamp, false)
    }

    @JvmOverloads
    @Synchronized
    fun endStep(name: String, timestamp: Long = currentTime()) {
        recordStep(name, timestamp, true)
    }

    @Synchronized
    fun start() = begin()

    @Synchronized
    fun stop() = finish()

    private fun begin() {
        // Restarting while running first closes the title step; that step is then recycled with
        // the rest below.
        if (startTime > 0) {
            finish()
        }
        startTime = currentTime()
        firstTimestamp = 0L
        if (pendingSteps.isNotEmpty()) {
            pendingSteps.values.forEach {
                it.recycle()
            }
            pendingSteps.clear()
        }
        if (footprints.isNotEmpty()) {
            footprints.removeAll {
                it.recycle()
                true
            }
        }

        // Opens the run with the title step, which also sets firstTimestamp.
        recordStep(title, currentTime(), false)
    }

    private fun finish() {
        // Stopping a timeline that is not started does nothing.
        if (startTime == 0L) return
        recordStep(title, currentTime(), true)
        startTime = 0L
    }

    private fun recordStep(name: String, timestamp: Long, complete: Boolean) {
        if (startTime == 0L) {
            return
        }
        // 첫 타임스탬프 기록
        if (firstTimestamp == 0L) {
            firstTimestamp = currentTime()
        }
        if (!complete) {
            pendingSteps[name] = TimelineStep.obtain(name, timestamp)
        } else {
            val startStep = pendingSteps.remove(name)
            if (startStep != null) {
                startStep.endTime = timestamp
                footprints.add(startStep)
            } else {
                // A zero start marks this step for fill-in in getSteps.
                footprints.add(TimelineStep.obtain("*$name", 0L, timestamp))
            }
        }
    }

    @Synchronized
    fun getSteps(): List<TimelineStep> {
        if (footprints.isEmpty()) {
            return emptyList()
        }
        // Start 타임이 없는 스텝의 타임 끼워넣기
        val steps = ArrayList<TimelineStep>()
        var lastEndTime = firstTimestamp
        footprints.forEach { step ->
            val newStep = TimelineStep.obtain(step.name, step.startTime, step.endTime)
            // Example: firstTimestamp 1000 and unmatched ends at 1200 and 1500 become 1000–1200
            // and 1200–1500; lastEndTime only advances on unmatched steps.
            if (newStep.startTime == 0L) {
                newStep.startTime = lastEndTime
                lastEndTime = newStep.endTime
            }
            steps.add(newStep)
        }

        // startTime으로 소팅
        if (steps.size > 1) {
            steps.sortWith(compareBy { it.startTime })
        }
        // startTime retrieve
        val firstStep = steps[0]
        val startTime = firstStep.startTime

        // adjust. Offset으로 이동
        steps.forEach {
            it.startTime = it.startTime - startTime
            it.endTime = it.endTime - startTime
        }
        return steps
    }

    class TimelineStep private constructor(var name: String, var startTime: Long, var endTime: Long) {

        /**
         * Counts both ends, so 0–200 gives 201.
         */
        fun getDuration() = endTime - startTime + 1

        internal fun recycle() = returnToPool(this)

        companion object {
            private const val MAX_RECORD = 50
            private val POOL = LinkedList<TimelineStep>()

            @JvmStatic
            @JvmOverloads
            @Synchronized
            fun obtain(name: String, startTime: Long, endTime: Long = 0L): TimelineStep {
                if (POOL.isEmpty()) {
                    return TimelineStep(name, startTime, endTime)
                }
                // Reuses a pooled instance and overwrites all three fields.
                return POOL.poll()!!.also {
                    it.name = name
                    it.startTime = startTime
                    it.endTime = endTime
                }
            }

            @Synchronized
            private fun returnToPool(step: TimelineStep) {
                // Once 50 steps are pooled, further returned steps are not kept.
                if (POOL.size < MAX_RECORD) {
                    POOL.add(step)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        @get:JvmName("PLAYBACK_START_TIME")
        val PLAYBACK_START_TIME = PlaybackTimeline("Playback start time")

        @JvmStatic
        fun currentTime() = System.currentTimeMillis()
    }
}
