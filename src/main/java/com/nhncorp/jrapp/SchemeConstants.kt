package com.nhncorp.jrapp

/**
 * 스킴 지원 최소버전 판정을 위한 상수
 */
const val MIN_SCHEME_VERSION = 1
