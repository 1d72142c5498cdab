package com.naver.prismplayer.util

import java.util.Locale

/** [this] trimmed and in lower case, the form the server's names are matched in. */
fun String.normalize(): String = trim().lowercase(Locale.US)
