package com.nhncorp.jrapp.screen.ddadori.composite

/** A width and height in fractions of the video frame. */
data class SizeF(val width: Float, val height: Float)
