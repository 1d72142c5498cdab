/*
 * Combines AdCompositeMediaLoader and Snapshotable into one interface that adds no members of its
 * own.
 */
package com.naver.prismplayer

interface SnapshotAwareMediaLoader : AdCompositeMediaLoader, Snapshotable
