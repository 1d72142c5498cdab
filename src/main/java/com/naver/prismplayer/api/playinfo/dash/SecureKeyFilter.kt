package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.DrmType

// Secure VOD protections that have no key yet
internal object SecureKeyFilter : (ContentProtection) -> Boolean {
    /**
     * Once keyRequestParams is set the protection stops matching, so keys are fetched once.
     */
    override fun invoke(protection: ContentProtection) =
        protection.drmType == DrmType.SECURE_VOD && protection.keyRequestParams == null
}
