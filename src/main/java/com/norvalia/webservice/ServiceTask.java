/*
 * Each subclass fixes which fields to read and how a row becomes an item. callService sends the
 * request, and the networking library later calls onResponse or onError on this listener. Both
 * paths store a status in SessionData first and then call onResult once, so onResult and
 * reportStatus see the status of this answer.
 */
package com.norvalia.webservice;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.interfaces.StatusCallback;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.torravan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A list request to OtherService.asmx: posts the session's credentials under a web method and
 * reads the named fields of each STMSG row. STCODE and STMSG go to SessionData's status (a
 * network or format failure gives status "-1" and the common error text) before the result is
 * handed on, on the main thread.
 */
public abstract class ServiceTask<T> implements StringRequestListener {
    protected final Context context;
    protected final String[] fields;

    protected ServiceTask(Context context, String... fields) {
        this.context = context;
        this.fields = fields;
    }

    public void callService(String method) {
        callService(method, "");
    }

    public void callService(String method, String parameters) {
        // The session credentials come first, then the subclass's parameters, all inside one MRREQ
        // element that BasePage.buildSoapRequest wraps under the given method.
        String request = "<MRREQ><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>"
                + SessionData.getSmsPwd() + "</SMSPWD>" + parameters + "</MRREQ>";
        AndroidNetworking.post(AppConfig.getBaseUrl() + "OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapRequest(request, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(this);
    }

    /** One item of the result, made from one STMSG row: by default a map of the asked-for fields. */
    @SuppressWarnings("unchecked")
    protected T item(JSONObject row) throws JSONException {
        // This only works when T is a map of strings; the cast is unchecked, so a subclass with
        // another T must override it.
        return (T) fill(new HashMap<String, String>(), row);
    }

    /** Receives the items (none unless the status is "0"). */
    protected abstract void onResult(ArrayList<T> items);

    /** Copies the asked-for fields of a row into a map item. */
    protected <M extends Map<String, String>> M fill(M item, JSONObject row) {
        for (String field : fields) {
            // A missing field is stored as "", so every item has all the requested keys.
            item.put(field, row.optString(field));
        }
        return item;
    }

    @Override
    public void onResponse(String response) {
        ArrayList<T> items = new ArrayList<>();
        try {
            JSONObject reply = BasePage.readReply(response);
            SessionData.setStatusCode(reply.getString("STCODE"));
            Object message = reply.get("STMSG");
            SessionData.setStatusMessage(message instanceof String ? (String) message : "");
            // STMSG may be a text message, one row object or an array of rows. A single object is
            // wrapped so the loop handles both, and text gives no rows. For example, STMSG
            // {"NEWS":"x"} becomes one row and yields ["x"].
            JSONArray rows = message instanceof JSONObject ? new JSONArray().put(message) : reply.optJSONArray("STMSG");
            // Rows are read only when the status is "0"; any other code still calls onResult, with
            // an empty list.
            if (SessionData.getStatusCode().equals("0") && rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    items.add(item(rows.getJSONObject(i)));
                }
            }
        } catch (JSONException | RuntimeException e) {
            // A missing STCODE or STMSG, bad JSON or a failing item call drops any rows already
            // read and marks the answer failed.
            e.printStackTrace();
            items.clear();
            failed();
        }
        onResult(items);
    }

    @Override
    public void onError(ANError anError) {
        failed();
        onResult(new ArrayList<T>());
    }

    /**
     * Marks the answer failed with code "-1" and the common error text, which screens then show.
     */
    private void failed() {
        SessionData.setStatusCode("-1");
        SessionData.setStatusMessage(context.getString(R.string.common_error));
    }

    /** Tells a StatusCallback screen how the load ended. */
    protected void reportStatus() {
        // Does nothing unless the context implements StatusCallback; code "0" means loaded, and
        // any other code asks for the status message.
        if (context instanceof StatusCallback) {
            if (SessionData.getStatusCode().equals("0")) {
                ((StatusCallback) context).onFinishLoading();
            } else {
                ((StatusCallback) context).showStatusMessage();
            }
        }
    }
}
