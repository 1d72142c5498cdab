/*
 * Defines two HmacUri endpoints, a dev one and a real one, each pairing a base Uri with a lambda
 * that returns its HmacKey.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.api.HmacKey
import com.naver.prismplayer.util.HmacUri

@JvmField
val AUDIOINFO_DEV = HmacUri(Uri.parse("https://dev.apis.example/player/")) { HmacKey.getDEV() }

@JvmField
val AUDIOINFO_REAL = HmacUri(Uri.parse("https://apis.example/player/")) { HmacKey.getREAL() }
