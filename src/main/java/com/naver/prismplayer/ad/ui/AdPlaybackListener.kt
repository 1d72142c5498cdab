/*
 * Extends AdListener without adding any members of its own.
 */
package com.naver.prismplayer.ad.ui

interface AdPlaybackListener : AdListener {

}
