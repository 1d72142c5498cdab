package com.nhncorp.jrapp.screen.papago

import air.com.nhncorp.jrapp.R
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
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

/** The word screen shows a category's words in the saved language, the language buttons change and keep it, and auto-play says one and moves on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PapagoWordsActivityTest {
    private fun word(vararg values: Pair<String, String>) = PapagoContentData().apply {
        localizedDatas = values.map { (code, value) ->
            PapagoLocalizedData().apply { languageCode = code; this.value = value; ttsSavedPath = "voice-$code-$value.mp3" }
        }
    }

    @Test
    fun showsWordsInTheChosenLanguageAndAutoPlaysToTheNext() {
        appContext = RuntimeEnvironment.getApplication()
        Kotpref.init(appContext)
        PapagoKidsPref.putSelectedLang(LangType.KOREAN.name)
        PapagoKidsPref.setIsAutoPlaying(false)
        val played = mutableListOf<DataSource>() // the voices the word pages are given
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(100, 0) }
        val category = PapagoCategoryData().apply {
            title = listOf(PapagoLocalizedData().apply { languageCode = "en"; value = "Fruit" },
                PapagoLocalizedData().apply { languageCode = "ko"; value = "과일" })
            contents = listOf(word("ko" to "사과", "en" to "apple", "ja" to "りんご"), word("ko" to "바나나", "en" to "banana", "ja" to "バナナ"))
        }
        val intent = Intent(appContext, PapagoWordsActivity::class.java)
            .putExtra(PapagoWordsActivity.CATEGORY_TITLE_KEY, category)
            .putExtra(PapagoWordsActivity.TOAST_SHOWN_KEY, true)
        val activity = Robolectric.buildActivity(PapagoWordsActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.vp_words)
        fun shown() = pager.findViewById<TextView>(R.id.tv_value).text.toString()
        fun said(): DataSource { pager.findViewById<View>(R.id.root_container).performClick(); return played.last() }
        // the language group's button that says the word
        val languages = activity.findViewById<RadioGroup>(R.id.rg_lang)
        fun choose(word: Int) = (0 until languages.childCount).map(languages::getChildAt).single { (it as RadioButton).text.toString() == activity.getString(word) }.performClick()

        assertEquals("Fruit", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("사과", shown())
        // 영어, then 일본어: the words and their voices in that language, and the choice saved.
        choose(R.string.papago_lang_english)
        assertEquals("apple", shown())
        assertEquals(DataSource.toDataSource("voice-en-apple.mp3"), said())
        choose(R.string.papago_lang_japanese)
        assertEquals("りんご", shown())
        assertEquals(DataSource.toDataSource("voice-ja-りんご.mp3"), said())
        assertEquals(LangType.JAPANESE.name, PapagoKidsPref.getSelectedLang())
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS) // the word is said to its end

        (activity.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager)
            .setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0)
        activity.findViewById<TextView>(R.id.tv_auto_play).performClick()
        assertEquals(true, activity.findViewById<TextView>(R.id.tv_auto_play).isSelected)
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS)

        // The first word (100 ms) has been said, and the pager is on the second.
        assertEquals(1, pager.currentItem)

        // The next visit opens in Japanese.
        val again = Robolectric.buildActivity(PapagoWordsActivity::class.java, intent).setup().get()
        assertEquals(R.id.btn_jp, again.findViewById<RadioGroup>(R.id.rg_lang).checkedRadioButtonId)
        assertEquals("りんご", again.findViewById<ViewPager>(R.id.vp_words).findViewById<TextView>(R.id.tv_value).text.toString())

        // Choosing a language stops auto-play, and its button shows it: one tap starts it, one stops it.
        val autoPlay = activity.findViewById<TextView>(R.id.tv_auto_play)
        choose(R.string.papago_lang_english)
        assertEquals(false, autoPlay.isSelected)
        autoPlay.performClick()
        assertEquals(true, autoPlay.isSelected)
        autoPlay.performClick()
        assertEquals(false, autoPlay.isSelected)
        assertEquals(false, PapagoKidsPref.getIsAutoPlaying())
    }
}
