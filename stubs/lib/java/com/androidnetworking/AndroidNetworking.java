/*
 * Stand-in for Fast Android Networking's entry point (com.androidnetworking, not served by Maven):
 * written from this app's callers, it posts requests through OkHttp.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    static OkHttpClient defaultClient = new OkHttpClient();

    /** Starts the shared HTTP client; the application calls this once. */
    public static void initialize(Context context) {
        // The context is ignored here; the library uses it to build its cached shared client.
        defaultClient = new OkHttpClient();
    }

    public static OkHttpClient getClient() {
        return defaultClient;
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
