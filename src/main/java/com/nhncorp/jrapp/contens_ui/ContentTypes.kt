/*
 * Twelve distinct Int codes, 1 through 12, one for each kind of content list item, so code that
 * branches on them can tell every kind apart.
 */
package com.nhncorp.jrapp.contens_ui

const val TYPE_AR_CHARACTER: Int = 1
const val TYPE_AUDIO: Int = 2
const val TYPE_CHARACTER: Int = 3
const val TYPE_INTERACTIVE: Int = 4
const val TYPE_JUNIE: Int = 5
const val TYPE_LOAD_MORE: Int = 6
const val TYPE_PAPAGO: Int = 7
const val TYPE_PLAY: Int = 8
const val TYPE_PLAY_CONTENTS: Int = 9
const val TYPE_SKETCHBOOK: Int = 10
const val TYPE_THEME: Int = 11
const val TYPE_VIDEO: Int = 12
