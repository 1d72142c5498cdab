/*
 * Supplies a DisplayContainer on request through a single getter method.
 */
package com.naver.prismplayer.ad.ui.provider

interface DisplayContainerProvider {
    fun getDisplayContainer(): DisplayContainer
}
