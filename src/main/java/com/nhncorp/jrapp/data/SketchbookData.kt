package com.nhncorp.jrapp.data

/**
 * A drawing of the user's sketchbook.
 */
class SketchbookData : ContentListable()
