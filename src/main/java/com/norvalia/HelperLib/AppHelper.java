/*
 * Building an AppHelper stores the device's ANDROID_ID in SessionData, so it must run before any
 * request that sends the device id.
 */
package com.norvalia.HelperLib;

import android.app.Activity;
import android.provider.Settings;

import com.norvalia.model.SessionData;

/**
 * Sets up what the session needs from the device: its id, which the back end's requests carry.
 */
public class AppHelper {
    public AppHelper(Activity activity) {
        SessionData.setDeviceId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
