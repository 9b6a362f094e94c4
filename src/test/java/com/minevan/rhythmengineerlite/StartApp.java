package com.minevan.rhythmengineerlite;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric, its host here: mvn -B test-compile exec:java */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(MainScreenRun.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // Robolectric leaves non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
