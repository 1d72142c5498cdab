package com.naver.prismplayer.video.render

import com.naver.prismplayer.ProjectionType
import com.naver.prismplayer.StereoMode
import com.naver.prismplayer.video.DisplayMode

/** The sensor that turns the device's motion into the VR camera's motion. */
enum class InteractiveSensor {
    ROTATION_VECTOR,
    ACCEL_GYRO
}

data class SensorConfig(
    val latencyEnabled: Boolean,
    val horizontalFov: Float,
    val dragSensitivity: Float,
    val flickSensitivity: Float
)

/** What a [ProjectionRenderer] is bound with. */
data class RendererConfig(
    val stereoMode: StereoMode,
    val projectionType: ProjectionType,
    val interactiveSensor: InteractiveSensor,
    val sensorConfig: SensorConfig,
    val displayMode: DisplayMode
)
