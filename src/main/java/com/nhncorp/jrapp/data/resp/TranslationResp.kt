/*
 * Gateway response carrying translatedText, null until the body sets it.
 */
package com.nhncorp.jrapp.data.resp

class TranslationResp : GWResp() {
    var translatedText: String? = null
}
