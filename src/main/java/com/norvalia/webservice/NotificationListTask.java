/*
 * Loads one text field from each STMSG row through ServiceTask and hands the list to the callback.
 * The public constructor reads MESSAGE; subclasses choose another field.
 */
package com.norvalia.webservice;

import android.content.Context;

import com.norvalia.callback.NotificationCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads a list of texts: the notifications, one MESSAGE per row.
 */
public class NotificationListTask extends ServiceTask<String> {
    private final NotificationCallback callback;

    public NotificationListTask(Context context, NotificationCallback callback) {
        this(context, callback, "MESSAGE");
    }

    protected NotificationListTask(Context context, NotificationCallback callback, String field) {
        super(context, field);
        this.callback = callback;
    }

    @Override
    protected String item(JSONObject row) {
        // fields holds only the one name passed in; optString gives "" for a row that lacks it.
        return row.optString(fields[0]);
    }

    @Override
    protected void onResult(ArrayList<String> items) {
        callback.onResult(items);
    }
}
