package com.naver.prismplayer.playback

import com.naver.prismplayer.Feature

/**
 * 플레이어 재생 재개를 위한 매개변수입니다.
 */
internal data class RestartParams(
      // 재시작 시 제외할 Feature 목록입니다.
      val blacklistedFeatures: Set<Feature> = emptySet(),
      // 재생을 위한 미디어의 시작위치입니다. 기본값 0L
      val positionMs: Long = 0L,
      // 재시작에 함께 전달할 추가 매개변수입니다.
      val extras: Map<String, Any> = mapOf(),
      // 재시작에 대한 힌트입니다.
      val hint: String = ""
)
