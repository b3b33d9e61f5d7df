/*
 * Receives the transaction rows that an offline report load produced; the list is empty after a
 * failure.
 */
package com.norvalia.callback;

import com.norvalia.model.OfflineReportItem;

import java.util.ArrayList;

public interface OfflineReportCallback {
    void onResult(ArrayList<OfflineReportItem> reports);
}
