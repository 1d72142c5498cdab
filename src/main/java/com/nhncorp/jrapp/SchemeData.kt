package com.nhncorp.jrapp

import android.net.Uri

/**
 * A link the app was opened with, kept for the home screen to handle once it is ready.
 */
class SchemeData(val uri: Uri)
