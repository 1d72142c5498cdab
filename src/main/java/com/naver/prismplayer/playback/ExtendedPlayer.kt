/*
 * Extends FatalErrorPlayer; its nested listener type is itself a Player.Factory.
 */
package com.naver.prismplayer.playback

interface ExtendedPlayer : FatalErrorPlayer {

    interface ExtendedPlayerListener : Player.Factory

}
