package com.nhncorp.jrapp.common.interaction;

/**
 * Lifecycle callbacks for an interaction: start, stop and reset.
 */
public interface InteractionListener {
    void onStart();
    void onStop();
    void onReset();

    /** The bars' closing animation has ended. */
    default void onAnimationFinished() {}

    /** The interaction is over, after its closing animation. */
    default void onInteractionFinished() {}
}
