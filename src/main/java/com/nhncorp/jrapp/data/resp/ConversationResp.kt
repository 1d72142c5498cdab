package com.nhncorp.jrapp.data.resp

/**
 * The conversation server's answer: nlg is the sentence to say back.
 */
class ConversationResp : APIResp() {
    var nlg: String? = null
}
