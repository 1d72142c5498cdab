/*
 * Sets a Uri.Builder's scheme to http as one builder step.
 */
package com.naver.prismplayer.api

import android.net.Uri

internal object SchemeInitializer : (Uri.Builder) -> Unit {
    operator override fun invoke(builder: Uri.Builder) {
        builder.scheme("http")
    }
}
