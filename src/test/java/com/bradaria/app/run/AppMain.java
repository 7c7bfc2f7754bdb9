package com.bradaria.app.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as its users do (see README): the server stand-in, then the launcher activity under
 * Robolectric, printing each screen and writing a PNG of it to target/screens.
 * Arguments: the steps a user takes, each an id name or "text:Button text" to tap, or "back".
 */
public class AppMain {

    public static void main(String[] args) {
        // Robolectric loads its own copy of ShowApp, so the steps travel as a system property.
        System.setProperty("app.steps", String.join("\n", args));
        Result result = new JUnitCore().run(ShowApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
