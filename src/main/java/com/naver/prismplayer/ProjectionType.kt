/*
 * Enumerates seven projection values, among them the EACH and NONE markers.
 */
package com.naver.prismplayer

enum class ProjectionType {
    PROJECTION_PLAIN,
    PROJECTION_EQUIRECTANGULAR,
    PROJECTION_CUBE,
    PROJECTION_MESH,
    PROJECTION_MULTIVIEW,
    EACH,
    NONE
}
