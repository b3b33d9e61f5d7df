/*
 * Reports an uncaught exception tagged with the screen's class name, then passes the exception on
 * to the earlier handler. It should be installed after it is built, because the field keeps
 * whatever default handler exists at construction.
 */
package com.torravan.crash;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

/**
 * Reports an uncaught exception to Crashlytics, then hands it to the handler that was installed
 * before, so the app still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final String screen;

    public CrashHandler(Activity activity) {
        screen = activity.getClass().getSimpleName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Wrapping the exception adds the screen name to the report while keeping the original as
        // the cause.
        Crashlytics.logException(new RuntimeException("uncaught in " + screen, throwable));
        // If no earlier handler existed, the report is the only thing that happens.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
