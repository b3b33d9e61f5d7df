/*
 * Reuses the notification loader with the field NEWS, and stores each result in the shared
 * newsList.
 */
package com.norvalia.webservice;

import android.content.Context;

import com.norvalia.callback.NotificationCallback;

import java.util.ArrayList;

/**
 * Loads the news lines, one NEWS per row, into newsList, which the news screen shows.
 */
public class NewsTickerTask extends NotificationListTask {
    public static ArrayList<String> newsList = new ArrayList<>();

    public NewsTickerTask(Context context, NotificationCallback callback) {
        super(context, callback, "NEWS");
    }

    @Override
    protected void onResult(ArrayList<String> items) {
        // The list is replaced before the callback runs, so the callback already sees the new
        // list; after a failure it becomes empty.
        newsList = items;
        super.onResult(items);
    }
}
