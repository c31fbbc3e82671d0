/*
 * Lifecycle phases BaseFragment records; unlike ActivityState, it has no RESTART.
 */
package com.obvanor.tasty.business;

public enum FragmentState {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY;
}
