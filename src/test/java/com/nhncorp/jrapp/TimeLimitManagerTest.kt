package com.nhncorp.jrapp

import android.app.Application
import android.os.Looper
import com.chibatching.kotpref.Kotpref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The play time limit: a time limit and a count limit each run out and reach the lock. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeLimitManagerTest {
    @Before
    fun setUp() {
        Kotpref.init(RuntimeEnvironment.getApplication())
        TimeLimitManager.clear()
    }

    @After
    fun tearDown() {
        TimeLimitManager.setCallback(null)
        TimeLimitManager.clear()
    }

    @Test
    fun timeModeTicksDownToZeroAndTimesOutButNotWhilePaused() {
        val reported = mutableListOf<Long>()
        TimeLimitManager.start(true, 1, TimeUnit.SECONDS)
        TimeLimitManager.resume()
        TimeLimitManager.setCallback { reported += it }
        assertTrue(TimeLimitManager.isLimitMode())
        assertFalse(TimeLimitManager.isTimeout())

        // A pause keeps the remaining time while the clock runs.
        TimeLimitManager.pause()
        Thread.sleep(600)
        TimeLimitManager.resume()
        assertFalse(TimeLimitManager.isTimeout())

        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The tick listener opens the lock screen when it is told 0.
        assertEquals(0L, reported.last())
        assertTrue(TimeLimitManager.isTimeout())
    }

    @Test
    fun countModeCountsOnlyLongEnoughPlaysAndSurvivesARestart() {
        TimeLimitManager.start(false, 2, TimeUnit.MINUTES)
        TimeLimitManager.setLimitCountTime(30)
        TimeLimitManager.saveSettings(true)
        assertTrue(TimeLimitManager.isCountLimitMode())

        // A play shorter than the content's count time, or one that may not count, leaves the count.
        assertFalse(TimeLimitManager.playCompleteContents(10))
        assertTrue(TimeLimitManager.playCompleteContents(30, canTimeCount = false))
        assertTrue(TimeLimitManager.playCompleteContents(30))
        assertFalse(TimeLimitManager.isTimeout())

        // The saved limit is loaded again after a restart, with the one play already counted.
        TimeLimitManager.restart()
        assertEquals(2, TimeLimitManager.setLimitCount)
        assertTrue(TimeLimitManager.playCompleteContents(45))
        assertTrue(TimeLimitManager.isTimeout())
    }
}
