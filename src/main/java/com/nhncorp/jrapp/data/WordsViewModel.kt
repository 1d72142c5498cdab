package com.nhncorp.jrapp.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nhncorp.jrapp.screen.papago.LangType

/**
 * The word screen's state, shared by the screen and its pages: the language shown, the page on
 * screen, and auto-play with the page it is playing.
 */
class WordsViewModel : ViewModel() {
    val selectedLang = MutableLiveData<LangType>()
    val selectedPosition = MutableLiveData<Int>()
    val isAutoPlaying = MutableLiveData<Boolean>()
    val autoPlayingPosition = MutableLiveData<Int>()

    fun enableAutoPlay() = isAutoPlaying.setValue(true)

    fun disableAutoPlay() = isAutoPlaying.setValue(false)
}
