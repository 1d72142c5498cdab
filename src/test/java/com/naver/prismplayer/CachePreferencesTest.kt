package com.naver.prismplayer

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The player group the live window settings read is kept across instances; a negative one clears it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CachePreferencesTest {
    @Test
    fun groupPersistsAndNegativeClears() {
        val app = RuntimeEnvironment.getApplication()
        CachePreferences(app).group = 3
        assertEquals(3, CachePreferences(app).group)
        CachePreferences(app).group = -1
        assertNull(CachePreferences(app).group)
    }
}
