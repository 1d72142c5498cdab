package com.nhncorp.jrapp.screen.ddadori.composite

import android.graphics.PointF

class Entity(
    /** 합성 대상의 이미지 명 */
    val name: String,
    /** 생성할 이미지의 원래 사이즈 (픽셀) **/
    val scaleOfPxSize: SizeF,
    /** 기준점 이미지의 왼쪽 상단 X,Y **/
    val startXY: PointF,
    /** 회전 각도 **/
    val rotation: Float
) {
    /**
     * These stay 0 until screenWidth or screenHeight is assigned. Each setter recomputes only its
     * own axis.
     */
    var startX: Float = 0f
    var startY: Float = 0f
    var width: Int = 0
    var height: Int = 0

    var screenWidth: Float = 0f
        set(value) {
            field = value
            startX = startXY.x * value
            // toInt truncates, e.g. 1080 * 0.25 gives 270.
            width = (value * scaleOfPxSize.width).toInt()
        }
    var screenHeight: Float = 0f
        set(value) {
            field = value
            startY = startXY.y * value
            height = (value * scaleOfPxSize.height).toInt()
        }
}
