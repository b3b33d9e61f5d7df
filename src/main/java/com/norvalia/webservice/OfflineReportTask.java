/*
 * Builds the date, operator and status filter once in the constructor and sends it with every
 * request. Each STMSG row becomes a map of the six listed fields, and the list is stored in the
 * shared offlineReports before the callback is called.
 */
package com.norvalia.webservice;

import android.content.Context;

import com.norvalia.callback.OfflineReportCallback;
import com.norvalia.model.OfflineReportItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the member's transactions between two dates (d/M/yyyy), of one status and operator (an
 * empty id means all), into offlineReports, which the report screen lists.
 */
public class OfflineReportTask extends ServiceTask<OfflineReportItem> {
    public static ArrayList<OfflineReportItem> offlineReports = new ArrayList<>();
    private final OfflineReportCallback callback;
    private final String filter;

    public OfflineReportTask(Context context, OfflineReportCallback callback, String fromDate, String toDate, String operatorId, String statusId) {
        super(context, "TRANSID", "DATE", "OPERATORNAME", "NUMBER", "AMOUNT", "STATUS");
        this.callback = callback;
        // The dates are trimmed, so they must not be null. The operator and status ids go in
        // unchanged, and an empty operator id asks for all operators.
        filter = "<FROMDATE>" + fromDate.trim() + "</FROMDATE><TODATE>" + toDate.trim() + "</TODATE><OPERATORID>" + operatorId
                + "</OPERATORID><STATUS>" + statusId + "</STATUS>";
    }

    @Override
    public void callService(String method) {
        callService(method, filter);
    }

    @Override
    protected OfflineReportItem item(JSONObject row) {
        return fill(new OfflineReportItem(), row);
    }

    @Override
    protected void onResult(ArrayList<OfflineReportItem> items) {
        // Replaced on every answer, with an empty list after a failure.
        offlineReports = items;
        callback.onResult(items);
    }
}
