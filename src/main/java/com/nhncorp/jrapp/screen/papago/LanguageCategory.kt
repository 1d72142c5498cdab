/*
 * Pairs each language with its LangType, a background drawable and nine PapagoLottiePreset values:
 * one loop for each of three states (idle, listening, talking) and one transition for each of the
 * six ordered pairs of states. Every entry takes all nine presets from that same language's set,
 * so choosing an entry switches the animation file and the background together.
 */
package com.nhncorp.jrapp.screen.papago

import androidx.annotation.DrawableRes
import com.nhncorp.jrapp.R

/**
 * The nine preset parameters all share one type, so each entry must pass them in exactly this
 * order; swapping two would still compile but would play the wrong clip for a state.
 */
enum class LanguageCategory(
    val langType: LangType,
    @DrawableRes val bgResId: Int,
    val idleLoop: PapagoLottiePreset,
    val idleToListening: PapagoLottiePreset,
    val idleToTalking : PapagoLottiePreset,
    val listeningLoop : PapagoLottiePreset,
    val listeningToIdle : PapagoLottiePreset,
    val listeningToTalking : PapagoLottiePreset,
    val talkingLoop : PapagoLottiePreset,
    val talkingToIdle : PapagoLottiePreset,
    val talkingToListening : PapagoLottiePreset
) {
    /**
     * Declaration order (ENGLISH, CHINESE, JAPANESE) fixes each entry's ordinal and the order
     * returned by values().
     */
    ENGLISH(LangType.ENGLISH, R.drawable.bg_english,
        PapagoLottiePreset.IDLE_LOOP_ENGLISH,
        PapagoLottiePreset.IDLE_TO_LISTENING_ENGLISH,
        PapagoLottiePreset.IDLE_TO_TALKING_ENGLISH,
        PapagoLottiePreset.LISTENING_LOOP_ENGLISH,
        PapagoLottiePreset.LISTENING_TO_IDLE_ENGLISH,
        PapagoLottiePreset.LISTENING_TO_TALKING_ENGLISH,
        PapagoLottiePreset.TALKING_LOOP_ENGLISH,
        PapagoLottiePreset.TALKING_TO_IDLE_ENGLISH,
        PapagoLottiePreset.TALKING_TO_LISTENING_ENGLISH
    ),
    CHINESE(LangType.CHINESE_CN,R.drawable.bg_china,
        PapagoLottiePreset.IDLE_LOOP_CHINESE,
        PapagoLottiePreset.IDLE_TO_LISTENING_CHINESE,
        PapagoLottiePreset.IDLE_TO_TALKING_CHINESE,
        PapagoLottiePreset.LISTENING_LOOP_CHINESE,
        PapagoLottiePreset.LISTENING_TO_IDLE_CHINESE,
        PapagoLottiePreset.LISTENING_TO_TALKING_CHINESE,
        PapagoLottiePreset.TALKING_LOOP_CHINESE,
        PapagoLottiePreset.TALKING_TO_IDLE_CHINESE,
        PapagoLottiePreset.TALKING_TO_LISTENING_CHINESE
    ),
    JAPANESE(LangType.JAPANESE,R.drawable.bg_japan,
        PapagoLottiePreset.IDLE_LOOP_JAPANESE,
        PapagoLottiePreset.IDLE_TO_LISTENING_JAPANESE,
        PapagoLottiePreset.IDLE_TO_TALKING_JAPANESE,
        PapagoLottiePreset.LISTENING_LOOP_JAPANESE,
        PapagoLottiePreset.LISTENING_TO_IDLE_JAPANESE,
        PapagoLottiePreset.LISTENING_TO_TALKING_JAPANESE,
        PapagoLottiePreset.TALKING_LOOP_JAPANESE,
        PapagoLottiePreset.TALKING_TO_IDLE_JAPANESE,
        PapagoLottiePreset.TALKING_TO_LISTENING_JAPANESE
    ),
}
