/*
 * Creates a TextureView by reflection from a class that may be absent at runtime. It returns null
 * when that class is missing, and any other failure, such as a missing constructor or a failed
 * cast, is rethrown wrapped in a RuntimeException.
 */
package com.naver.prismplayer.video.render

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import com.naver.prismplayer.log.Logger

private const val TAG = "ProjectionRenderer"

fun createGlTextureView(context: Context, attributes: AttributeSet? = null): TextureView? {
    return try {
        Class.forName("com.naver.prismplayer.android.apps.muzei.render.GLTextureView").let {
            it.getConstructor(Context::class.java, AttributeSet::class.java)
        }?.let {
            it.newInstance(context, attributes) as TextureView
        }?.also {
            Logger.i(TAG, "createGLTextureView : Loaded GLTextView")
        }
    } catch (e: ClassNotFoundException) {
        // GLTextureView 클래스가 없으면 생성하지 않는다
        null
    } catch (e: Exception) {
        throw RuntimeException("Error instantiating GLTextureView", e)
    }
}
