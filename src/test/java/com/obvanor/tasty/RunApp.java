/*
 * Entry point of the start command: it runs AppLauncher with JUnitCore and prints each failure
 * with its trace. The process exits with 0 when the run passed and 1 when it failed.
 */
package com.obvanor.tasty;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() of the start command: runs AppLauncher (a Robolectric test) through JUnitCore. */
public final class RunApp {
    private RunApp() {
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            // Defaults to false unless the property was already set on the command line.
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app ran OK" : "app FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
