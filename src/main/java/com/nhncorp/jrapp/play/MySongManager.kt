package com.nhncorp.jrapp.play

/**
 * The character number of "my face song"; the developer panel can put a test number in its place.
 */
object MySongManager {
    private var testValue: Int? = null

    fun getServiceNo(): String? = CampaignManager.faceSongServiceNumber

    fun getTestValue(): Int = testValue ?: getServiceNo()?.toIntOrNull() ?: 0

    fun setTestValue(value: Int) {
        testValue = value
    }

    fun applyTestValue() {
        testValue?.let { CampaignManager.faceSongServiceNumber = it.toString() }
    }
}
