/*
 * Carries a user's id type, number and country, age and gender as a Gson record whose JSON keys
 * are the short @SerializedName names.
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only idType has no default, so every caller must pass it, even as null.
 */
data class UserInfo(
    @Expose
    @SerializedName("idt")
    var idType: String?,
    @Expose
    @SerializedName("idn")
    var idNo: String? = null,
    @Expose
    @SerializedName("idc")
    var idCountry: String? = null,
    @Expose
    @SerializedName("a")
    var age: Int? = null,
    @Expose
    @SerializedName("g")
    var gender: String? = null
) {
    /**
     * Skips null fields, so only set fields reach print, each as "name: value".
     */
    fun print(simple: Boolean = false) {
        printObject("UserInfo", simple) {
            idType?.let {
                print("idType: $it")
            }
            idNo?.let {
                print("idNo: $it")
            }
            idCountry?.let {
                print("idCountry: $it")
            }
            age?.let {
                print("age: $it")
            }
            gender?.let {
                print("gender: $it")
            }
        }
    }
}
