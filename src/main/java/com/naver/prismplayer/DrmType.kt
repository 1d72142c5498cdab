package com.naver.prismplayer

/**
 * Protection systems; the framework DRMs carry their standard scheme [uuid].
 */
enum class DrmType(val uuid: String) {
    SECURE_VOD(""),
    SECURE_LIVE_GDA(""),
    SECURE_LIVE_SMP(""),
    NCG(""),
    WIDEVINE("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"),
    PLAYREADY("9a04f079-9840-4286-ab92-e65be0885f95"),
    COMMON("1077efec-c0b2-4d02-ace3-3c1e52e2fb4b"),
    CLEAR_KEY("e2719d58-a985-b3c9-781a-b030af78d30e");

    /** The name a server gives this type in a DRM block (matched ignoring case). */
    fun typeName(): String = name
}
