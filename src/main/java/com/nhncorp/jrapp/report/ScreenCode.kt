/*
 * Lists screens with Korean and English labels. Invoking a constant, or calling sendScreenCode,
 * passes its Korean label to z on the object returned by a.a(). getCode also returns the Korean
 * label.
 */
package com.nhncorp.jrapp.report

import j.k.a.e.a

/*
 * 화면코드
 */
enum class ScreenCode constructor(val korean: String, val english: String) {
    HOME("홈","home"),
    TUTORIAL("홈>튜토리얼","home.tutorial"),
    SPLASH("홈>인트로영상","home.intro"),
    BIRTHDAY("홈>생일인트로영상","home.introbirth"),

    SUB_CHARACTER("캐릭터 서브","sublist.character"),
    SUB_THEME("테마 서브","sublist.theme"),

    FAVORITE("즐겨찾기","bookmark.main"),

    PLAYVIDEO("재생화면","vodplay.main"),

    SEARCH("검색","search.main"),
    SEARCH_CONVERSATION("검색>쥬니와대화","search.jrsearch"),

    SETTING("설정","set.main"),
    SETTING_PARENT_LOCK("설정>보호자확인","set.parents"),
    SETTING_TIMEOUT("설정>타이머종료","set.timeout"),

    CHILD_CONTRACT("설정>아이정보수집동의","set.childinfoagree"),
    CHILD_INFO("설정>아이정보수정","set.childinfochange"),
    CHILD_EDIT("설정>아이정보입력","set.childinfoinput"),

    OPENSOURCE("설정>법적공지","set.opensource"),

    LOCK_CHARACTER("캐릭터 잠금 설정","set.characterlock"),

    TOUCHPANG("터치팡팡","touchpang"),
    REFERRER("리퍼러","referrer"),

    /**
     * Spelled UNKWOWN as it stands, so a lookup by name must use this spelling; its English label
     * is upper case, unlike the others.
     */
    UNKWOWN("알수없는스크린","UNKNOWN");

    /**
     * Returns the Korean label, the same one that the send path reports.
     */
    fun getCode(): String {
        return korean
    }

    /**
     * Lets callers write ScreenCode.HOME() as shorthand for sendScreenCode().
     */
    operator fun invoke() = sendScreenCode()

    fun sendScreenCode() {
        a.a().z(korean)
    }
}
