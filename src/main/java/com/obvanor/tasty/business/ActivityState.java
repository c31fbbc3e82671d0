/*
 * Lifecycle phases BaseActivity records, set before each super call.
 */
package com.obvanor.tasty.business;

public enum ActivityState {
    CREATE, START, RESTART, RESUME, PAUSE, STOP, DESTROY;
}
