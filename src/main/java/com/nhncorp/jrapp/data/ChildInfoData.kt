package com.nhncorp.jrapp.data

import android.content.Context

/**
 * The child's name, gender and birthday, kept in the app's preferences and loaded at start.
 */
object ChildInfoData {
    const val GENDER_M = 1
    const val GENDER_F = 2

    private const val PREF_NAME = "ChildInfoData"

    var namePrefed: String? = null
        private set
    var genderPrefed: Int? = null
        private set
    var birthdayPrefed: Long? = null
        private set

    val isSetted get() = !namePrefed.isNullOrBlank() && genderPrefed != null && birthdayPrefed != null

    fun load(context: Context) {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        namePrefed = pref.getString("name", null)
        genderPrefed = pref.getInt("gender", 0).takeIf { it != 0 }
        birthdayPrefed = pref.getLong("birthday", 0L).takeIf { it != 0L }
    }

    fun save(name: String?, gender: Int?, birthday: Long?, context: Context?) {
        namePrefed = name
        genderPrefed = gender
        birthdayPrefed = birthday
        context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putString("name", name)?.putInt("gender", gender ?: 0)?.putLong("birthday", birthday ?: 0L)?.apply()
    }

    fun clear(context: Context) = save(null, null, null, context)

    /** The birthday greeting spoken for [name]; none for a blank name. */
    /** True on the child's birthday (month and day, in the device's time zone). */
    fun todayIsBirthday(): Boolean {
        val birthday = birthdayPrefed ?: return false
        val born = java.util.Calendar.getInstance().apply { timeInMillis = birthday }
        val today = java.util.Calendar.getInstance()
        return born.get(java.util.Calendar.MONTH) == today.get(java.util.Calendar.MONTH) &&
            born.get(java.util.Calendar.DAY_OF_MONTH) == today.get(java.util.Calendar.DAY_OF_MONTH)
    }

    fun getBirthdayTTSText(name: String): String? = name.takeIf { it.isNotBlank() }?.let { "$it, 생일 축하해!" }
}
