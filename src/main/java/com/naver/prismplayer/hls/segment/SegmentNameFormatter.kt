package com.naver.prismplayer.hls.segment

import java.text.DecimalFormat

/**
 * Groups are the prefix, the optional width digits and the suffix, e.g. "seg%05d.ts" gives "seg",
 * "05" and ".ts". The first group is greedy, so with several directives the last one is matched.
 */
private val MEDIA_SEQUENCE_URI_REGEX = Regex("^(.*)%(\\d*)d(.*)$")

/**
 * 세그먼트명 포맷을 추출하는 정규식 룰을 반환한다. 앞, 뒤에 포함된 문자열과 포맷 지시자를 추출하는 그룹이 3개 들어있다.
 *
 * @return 포맷 정규식
 */
internal fun getMediaSequenceUriRegex() = MEDIA_SEQUENCE_URI_REGEX

/**
 * 세그먼트명 포맷을 적용한다.
 *
 * @param segmentPrefix 포맷 앞에 붙는 부분 문자열
 * @param decimalFormat 번호 포맷
 * @param segmentPostfix 포맷 뒤에 붙는 부분 문자열
 * @param mediaSequence 지시된 번호
 */
internal fun formatSegmentName(
    segmentPrefix: String?,
    decimalFormat: DecimalFormat?,
    segmentPostfix: String?,
    mediaSequence: Long
) = buildSegmentName(segmentPrefix, decimalFormat, segmentPostfix, mediaSequence)

/**
 * 앞, 뒤 문자열과 포맷된 번호를 이어 세그먼트 이름 문자열을 만든다.
 *
 * @param segmentPrefix 포맷 앞에 붙는 부분 문자열
 * @param decimalFormat 번호 포맷
 * @param segmentPostfix 포맷 뒤에 붙는 부분 문자열
 * @param mediaSequence 지시된 번호
 */
private fun buildSegmentName(
    segmentPrefix: String?,
    decimalFormat: DecimalFormat?,
    segmentPostfix: String?,
    mediaSequence: Long
) = buildString {
    if (segmentPrefix != null) {
        append(segmentPrefix)
    }
    // Without a format the number is written as a plain decimal, e.g. 7 gives "7". A null prefix
    // or postfix is skipped.
    if (decimalFormat != null) {
        append(decimalFormat.format(mediaSequence))
    } else {
        append(mediaSequence)
    }
    if (segmentPostfix != null) {
        append(segmentPostfix)
    }
}
