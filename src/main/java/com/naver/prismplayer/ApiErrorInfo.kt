/*
 * Wraps a text string as a MediaSource, paired with an API stage that defaults to RELEASE.
 */
package com.naver.prismplayer

class ApiErrorInfo(
    val text: String,
    val apiStage: MediaApi.ApiStage = MediaApi.ApiStage.RELEASE
) : MediaSource(text) {

    fun copy(
        text: String = this.text,
        apiStage: MediaApi.ApiStage = this.apiStage
    ): ApiErrorInfo = ApiErrorInfo(text, apiStage)
}
