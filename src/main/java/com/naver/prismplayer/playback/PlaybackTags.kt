/*
 * Holds a private TAG string constant, visible only within this file.
 */
package com.naver.prismplayer.playback

private const val TAG = "OemPlayer"
