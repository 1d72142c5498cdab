package com.nhncorp.jrapp.common.interaction;

/**
 * Lifecycle callbacks for an interaction: start, stop and reset.
 */
public interface InteractionListener {
    void onStart();
    void onStop();
    void onReset();
}
