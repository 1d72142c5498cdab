package com.naver.prismplayer.api.strategy

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/** The exclusion strategy the SDK's stored-report Gson is built with; it leaves every field and class in. */
class GsonExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = false

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
