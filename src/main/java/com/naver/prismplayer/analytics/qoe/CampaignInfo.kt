/*
 * Holds a campaign referer that Gson writes under the short key "r", and prints it through
 * printObject.
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class CampaignInfo(
        @Expose
        @SerializedName("r")
        var referer: String
) {

    fun print(simple: Boolean = false) {
        printObject("CampaignInfo", simple) {
            print("referer: $referer")
        }
    }
}
