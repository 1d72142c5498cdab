/*
 * Names the two interaction kinds, voice and music, as enum constants.
 */
package com.nhncorp.jrapp.common.interaction;

public enum InteractionMode {
    Voice,
    Music
}
