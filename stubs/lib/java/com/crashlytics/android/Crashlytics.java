/* Stand-in for Crashlytics (its Fabric repository is gone): logged exceptions go to the log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        // Only writes to Logcat, whereas Crashlytics records the exception as a non-fatal report
        // for upload.
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
