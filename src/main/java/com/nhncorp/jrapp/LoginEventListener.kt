package com.nhncorp.jrapp

import com.nhncorp.jrapp.play.BlockContentsManager

/**
 * 다른 계정으로 로그인하거나 로그아웃하면 목록이 다시 읽히도록 표시하고, 차단 목록을 그 계정의
 * 것으로 다시 불러온다. 같은 계정으로 다시 로그인하면 아무것도 하지 않는다.
 */
class LoginEventListener : LogInStateManager.EventListener {
    override fun onLogInUserChanged() = onAccountChanged()

    override fun onLogIn() {}

    override fun onLogOut() = onAccountChanged()

    private fun onAccountChanged() {
        JrNaverPref.loginDirtyMills = System.currentTimeMillis()
        BlockContentsManager.initBlockedContentsList()
    }
}
