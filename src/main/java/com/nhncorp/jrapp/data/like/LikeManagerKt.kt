/*
 * Category ids and key prefixes for LikeManager; each prefix plus a theme or service number forms
 * a key.
 */
@file:JvmName("LikeManagerKt")

package com.nhncorp.jrapp.data.like

const val PREFIX_CHARACTER_CATEGORY_ID = "character_"
const val PREFIX_THEME_CATEGORY_ID = "theme_"

const val CHARACTER_CATEGORY_ID = "character"
const val THEME_CATEGORY_ID = "theme"
const val AUDIO_CONTENT_CATEGORY_ID = "audioContents"
const val CONTENT_CATEGORY_ID = "videoContents"
const val INTERACTIVE_PLAY_CONTENT_CATEGORY_ID = "playContents"
