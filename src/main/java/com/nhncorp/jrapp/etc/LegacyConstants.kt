/*
 * Holds compile-time constants: numeric video infra type codes, two service ids, a test live id,
 * and an ad API domain built by appending a path to a private host.
 */
package com.nhncorp.jrapp.etc

object LegacyConstants {

    const val VIDEO_INFRA_TYPE_LMS = 0
    const val VIDEO_INFRA_TYPE_NOVA = 1
    const val VIDEO_INFRA_TYPE_RMC = 2
    const val VIDEO_INFRA_TYPE_RMC_VINGO = 3

    object ServiceId {
        const val VOD_INFRA_TEST = 7001
        const val VOD_VIDEOSLIDE = 1010
    }

    const val NLIVECAST_TEST_LIVE_ID = "LIVE_TEST_LIVE_ID"

    private const val NEON_PLAYER_API_DOMAIN = "player.api.dev.example"
    const val NEON_PLAYER_AD_API_DOMAIN = "$NEON_PLAYER_API_DOMAIN/advertise/"
}
