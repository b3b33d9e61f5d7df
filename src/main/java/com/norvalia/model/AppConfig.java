/*
 * Keeps one changeable base URL for every back-end call, and getServiceUrl returns that same base.
 * The dialog title comes from app resources through the AppController instance, so that instance
 * must already exist.
 */
package com.norvalia.model;

import com.norvalia.AppController;
import com.torravan.R;

/**
 * App-wide settings: the address of the back end and what dialogs show as title and icon. The
 * base URL ends with "/", and each call appends its service, e.g. "OtherService.asmx".
 */
public class AppConfig {
    private static String baseUrl = "https://www.rechargeportal.example/mRechargeWSA/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Points the app at another back end, e.g. a local one for tests. */
    public static void setBaseUrl(String url) {
        // The new URL must also end with "/", because callers add the service file name straight
        // after it.
        baseUrl = url;
    }

    public static String getServiceUrl() {
        return getBaseUrl();
    }

    public static String getDialogTitle() {
        return AppController.getInstance().getString(R.string.app_name);
    }

    public static int getDialogIcon() {
        return R.drawable.icon;
    }
}
