/*
 * Declares a log tag constant that only this file can use.
 */
package com.naver.prismplayer.cast

private const val TAG = "MergingCastProvider"
