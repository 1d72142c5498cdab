package com.naver.prismplayer

/**
 * 주어진 기능 셋에 해당 기능이 있는지 확인한다. (기능 셋 상관 없이 [Feature.canSupport] 확인 가능)
 */

fun Feature.isSupported(
    features: Set<Feature>? = Feature.defaultFeatures()
): Boolean {
    // A feature whose canSupport is false is never supported, even if the set lists it.
    if (!canSupport || features == null) {
        return false
    }
    return features.contains(this)
}

/**
 * 주어진 기능 집합에 [features]가 모두 포함되어 있는지 검사한다.
 */

fun Collection<Feature>?.allSupported(
    vararg features: Feature
): Boolean = this?.let { collection ->
    features.find {
        // A null collection gives false; with no features passed, any non-null collection gives
        // true.
        !it.canSupport || !collection.contains(it)
    } == null
} == true
