/*
 * Callbacks an animator fires when it starts, is stopped, or finishes.
 */
package com.obvanor.tasty.animation;

public interface AnimationListener {
    void onStart();

    void onStop();

    void onEnd();
}
