/*
 * A ServiceTask that turns each JSON row into a TopupRequestItem through fill. When the list
 * arrives, it is stored in the static requestList before the callback gets it. execute just
 * forwards the method name to callService.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.beans.TopupRequestItem;
import com.norvalia.interfaces.ApiCallback;
import com.norvalia.webservice.ServiceTask;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the top-up requests; the list stays in requestList for the screen that shows it.
 */
public class ApiTask extends ServiceTask<TopupRequestItem> {
    public static ArrayList<TopupRequestItem> requestList = new ArrayList<>();
    private final ApiCallback callback;

    public ApiTask(Context context, ApiCallback callback, String... fields) {
        super(context, fields);
        this.callback = callback;
    }

    public void execute(String method) {
        callService(method);
    }

    @Override
    protected TopupRequestItem item(JSONObject row) {
        return fill(new TopupRequestItem(), row);
    }

    @Override
    protected void onResult(ArrayList<TopupRequestItem> items) {
        // Replaces the list object, so a screen that still holds the previous list does not see
        // the new rows.
        requestList = items;
        callback.onResponse(items);
    }
}
