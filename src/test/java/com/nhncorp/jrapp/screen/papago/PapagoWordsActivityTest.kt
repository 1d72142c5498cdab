package com.nhncorp.jrapp.screen.papago

import air.com.nhncorp.jrapp.R
import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.PapagoCategoryData
import com.nhncorp.jrapp.data.PapagoContentData
import com.nhncorp.jrapp.data.PapagoLocalizedData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The word screen shows a category's words in the saved language, and auto-play says one and moves on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PapagoWordsActivityTest {
    private fun word(ko: String, en: String, voice: String) = PapagoContentData().apply {
        localizedDatas = listOf(
            PapagoLocalizedData().apply { languageCode = "en"; value = en; ttsSavedPath = voice },
            PapagoLocalizedData().apply { languageCode = "ko"; value = ko; ttsSavedPath = voice })
    }

    @Test
    fun showsWordsAndAutoPlaysToTheNext() {
        appContext = RuntimeEnvironment.getApplication()
        Kotpref.init(appContext)
        PapagoKidsPref.putSelectedLang(LangType.ENGLISH.name)
        PapagoKidsPref.setIsAutoPlaying(false)
        val voice = File("stubs/data/files/voice.mp3").absolutePath
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(100, 0))
        val category = PapagoCategoryData().apply {
            title = listOf(PapagoLocalizedData().apply { languageCode = "en"; value = "Fruit" },
                PapagoLocalizedData().apply { languageCode = "ko"; value = "과일" })
            contents = listOf(word("사과", "apple", voice), word("바나나", "banana", voice))
        }
        val intent = Intent(appContext, PapagoWordsActivity::class.java)
            .putExtra(PapagoWordsActivity.CATEGORY_TITLE_KEY, category)
            .putExtra(PapagoWordsActivity.TOAST_SHOWN_KEY, true)
        val activity = Robolectric.buildActivity(PapagoWordsActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.vp_words)

        assertEquals("Fruit", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("apple", pager.findViewById<TextView>(R.id.tv_value).text)

        (activity.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager)
            .setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0)
        activity.findViewById<TextView>(R.id.tv_auto_play).performClick()
        assertEquals(true, activity.findViewById<TextView>(R.id.tv_auto_play).isSelected)
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS)

        // The first word (100 ms) has been said, and the pager is on the second.
        assertEquals(1, pager.currentItem)
    }
}
