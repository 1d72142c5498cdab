package com.nhncorp.jrapp.data

import android.content.Context
import com.airbnb.lottie.LottieCompositionFactory
import com.nhncorp.jrapp.SoundEffectManager

/**
 * The five Junie mascots shown between the home lists: a motion (Lottie, assets/lottie/junie) and a
 * voice each (SoundEffectManager.JUNIE_A..E, in the same order).
 */
enum class Junies(val assetName: String) {
    A("lottie/junie/junie_a.json"),
    B("lottie/junie/junie_b.json"),
    C("lottie/junie/junie_c.json"),
    D("lottie/junie/junie_d.json"),
    E("lottie/junie/junie_e.json");

    val soundType: Int get() = SoundEffectManager.JUNIE_A + ordinal

    /** Loads the motion into Lottie's cache, so the first list shows it without a wait. */
    fun prepare(context: Context) {
        LottieCompositionFactory.fromAsset(context, assetName)
    }

    /** Hands out the Junies in a shuffled order, over again; refresh() shuffles anew for a new list. */
    class Picker {
        private var orders = values().toList().shuffled()
        private var nextIndex = 0

        fun refresh() {
            orders = values().toList().shuffled()
            nextIndex = 0
        }

        fun next(): Junies = orders[nextIndex++ % orders.size]
    }

    companion object {
        fun newPicker() = Picker()
    }
}
