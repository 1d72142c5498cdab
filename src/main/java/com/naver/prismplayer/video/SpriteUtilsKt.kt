package com.naver.prismplayer.video

/**
 * True when any bit of flag is also set in changeFlags.
 */
internal fun hasFlag(changeFlags: Int, flag: Int): Boolean = (changeFlags and flag) > 0

/**
 * 리스트를 복사해옵니다.
 *
 * @param glVideoSprites the sprites to copy.
 */
internal fun MutableList<GlVideoRenderer.Sprite>.overwrite(glVideoSprites: List<GlVideoRenderer.Sprite>) {
    // Clears first, so the list ends up holding only the deepCopy results, in source order.
    clear()
    addAll(glVideoSprites.map { it.deepCopy() })
}
