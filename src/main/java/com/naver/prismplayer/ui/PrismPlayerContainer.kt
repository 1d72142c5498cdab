package com.naver.prismplayer.ui

/** A view that holds a [PrismPlayerView] beside the controls laid out next to it. */
interface PrismPlayerContainer
