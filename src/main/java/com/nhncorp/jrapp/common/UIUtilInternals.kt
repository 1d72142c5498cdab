package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.R
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.nhncorp.jrapp.appContext

/**
 * UIUtil.density 의 지연 초기화: 앱 화면의 density.
 */
internal object DensityInitializer : () -> Float {
    override fun invoke(): Float = appContext.resources.displayMetrics.density
}

/**
 * 같은 부모의 뷰를 부모 안의 자식 순서대로 정렬한다.
 */
internal class ChildOrderComparator(private val parent: ViewGroup) : Comparator<View?> {
    override fun compare(a: View?, b: View?): Int = parent.indexOfChild(a).compareTo(parent.indexOfChild(b))
}

/**
 * 부모의 레이아웃이 끝난 뒤 실행되어, minSize 보다 작은 버튼의 터치 영역을 minSize 로 넓힌다.
 * 부모에는 버튼들의 TouchDelegateGroup 이 걸리고, 각 버튼의 tag_key_touch_zone_adjusted 에
 * 크기를 잴 수 있었는지가 남는다.
 */
internal class ReboundRunnable(
    private val views: List<View?>,
    private val decorView: View,
    private val parent: ViewGroup,
    private val minSize: Int
) : Runnable {
    override fun run() {
        val group = TouchDelegateGroup(parent)
        for (view in views) {
            if (view == null) continue
            // 아직 측정되지 않은 뷰는 다음 레이아웃에서 다시 맞춘다.
            val measured = view.width > 0 && view.height > 0 && decorView.isAttachedToWindow
            view.setTag(R.id.tag_key_touch_zone_adjusted, measured)
            if (!measured) continue
            val rect = Rect()
            view.getHitRect(rect)
            val dx = maxOf(0, minSize - rect.width()) / 2
            val dy = maxOf(0, minSize - rect.height()) / 2
            rect.inset(-dx, -dy)
            group.addDelegate(TouchDelegate(rect, view))
        }
        parent.touchDelegate = group
    }
}

/**
 * 스프링 값을 뷰의 크기 배율로 쓴다 (눌렀을 때 튕기는 효과).
 */
internal class ReboundSpringListener(private val view: View) : SimpleSpringListener() {
    override fun onSpringUpdate(spring: Spring) {
        val scale = spring.currentValue.toFloat()
        view.scaleX = scale
        view.scaleY = scale
    }
}
