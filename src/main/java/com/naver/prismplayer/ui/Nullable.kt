/*
 * Declares an empty marker interface with no members of its own.
 */
package com.naver.prismplayer.ui

interface Nullable
