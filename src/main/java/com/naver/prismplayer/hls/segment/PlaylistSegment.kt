package com.naver.prismplayer.hls.segment

import java.util.Locale

/**
 * HLS 플레이리스트 생성을 위한 미디어 세그먼트 기록용 클래스
 *
 * @property path 세그먼트명
 * @property startTimeMs 세그먼트의 시작 시간
 * @property durationSeconds 세그먼트 재생 길이
 * @property useByteRange 바이트 범위로 생성할 지 여부
 * @property startByteOffset 바이트 이동 위치
 * @property segmentFileSize 파일 크기
 * @property previousSegmentEndOffset 이전 세그먼트의 끝 바이트 위치
 */
class PlaylistSegment(
    val path: String,
    val startTimeMs: Long = -9223372036854775807L,
    var durationSeconds: Double = (-9223372036854775807L).toDouble(),
    val useByteRange: Boolean = false,
    val startByteOffset: Long = -1,
    val segmentFileSize: Long = -1,
    val previousSegmentEndOffset: Long = -1
) : Segment() {

    /**
     * 메니페스트 문자열을 생성한다. 세그먼트 정보는 아래와 같다.
     *
     * ```
     * [세그먼트 길이 (optional), 바이트 위치, 파일명]
     * ```
     */
    override fun render() = buildString {
        // A non-positive duration, including the default, leaves out the #EXTINF tag.
        if (durationSeconds > 0) {
            val duration = String.format(Locale.US, "%.3f", durationSeconds)
            append("#EXTINF:${duration},")
        }

        if (useByteRange) {
            if (isNotEmpty()) append('\n')
            append("#EXT-X-BYTERANGE:${segmentFileSize}")
            // The offset is omitted when this segment starts right after the previous one's last
            // byte. For example, a previous end of 999 and a start of 1000 give
            // "#EXT-X-BYTERANGE:500".
            if (previousSegmentEndOffset + 1 != startByteOffset) {
                append("@$startByteOffset")
            }
        }

        append('\n')
        append(path)
    }
}
