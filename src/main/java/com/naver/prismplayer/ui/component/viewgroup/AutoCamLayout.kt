package com.naver.prismplayer.ui.component.viewgroup

/** Holds the auto-cam layout's modes ([AutoCamModeSwitchMap], [AutoCamModeFullSwitchMap]). */
class AutoCamLayout private constructor() {
    enum class Mode { NORMAL, LIST, PIN }
}
