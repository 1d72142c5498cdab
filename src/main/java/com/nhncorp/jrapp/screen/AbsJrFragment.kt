package com.nhncorp.jrapp.screen

/**
 * 화면 fragment 의 공통 부모. 호스트 activity 는 OnFragmentInteractionListener 를 구현한다.
 */
abstract class AbsJrFragment : JrScreenFragment() {

    interface OnFragmentInteractionListener : FragmentCallback

    /**
     * 마지막 클릭 후 500 ms 안의 클릭이면 true. 클릭은 화면을 여는 MainActivity(checkLatency)가 기록한다.
     */
    fun isBusy(): Boolean = System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MILLIS

    open fun pauseFragment() {}

    open fun resumeFragment() {}

    override fun hideFragmentView() {
        super.hideFragmentView()
        pauseFragment()
    }

    override fun showFragmentView() {
        super.showFragmentView()
        resumeFragment()
    }

    override fun onPause() {
        super.onPause()
        if (!getFragmentHidden()) pauseFragment()
    }

    override fun onResume() {
        super.onResume()
        if (!getFragmentHidden()) resumeFragment()
    }

    companion object {
        private const val CLICK_INTERVAL_MILLIS = 500L

        // 모든 화면이 함께 쓰는 마지막 클릭 시각
        var lastClickTime: Long = 0L
    }
}
