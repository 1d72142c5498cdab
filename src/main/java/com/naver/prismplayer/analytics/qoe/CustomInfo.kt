/*
 * Holds a service content id, category codes and tracking id, which Gson writes under short keys,
 * and prints them through printObject.
 */
package com.naver.prismplayer.analytics.qoe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class CustomInfo(
        @Expose
        @SerializedName("scid")
        var serviceContentId: String,

        @Expose
        @SerializedName("scc")
        var serviceCategoryCode: List<String>? = null,

        @Expose
        @SerializedName("stid")
        var serviceTrackingID: String? = null
) {
    fun print(simple: Boolean = false) {
        printObject("CustomInfo", simple) {
            print("serviceContentId: $serviceContentId")
            // The two optional fields print only when set, so an instance built with just an id
            // prints only serviceContentId.
            if (serviceCategoryCode != null) {
                print("serviceCategoryCode: $serviceCategoryCode")
            }
            if (serviceTrackingID != null) {
                print("serviceTrackingID: $serviceTrackingID")
            }
        }
    }

}
