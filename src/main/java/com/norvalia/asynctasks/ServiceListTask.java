/*
 * Fetches the service list, giving ServiceTask the six field names (service id, name, SMS code,
 * type, mode and operator id) and building a ServiceItem from each row. When saveToDatabase is
 * true, the items go into the operator table before the callback runs, so a callback that reads
 * that table already sees them. The table is not cleared first.
 */
package com.norvalia.asynctasks;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.DbTables;
import com.norvalia.beans.ServiceItem;
import com.norvalia.interfaces.ServiceListCallback;
import com.norvalia.webservice.ServiceTask;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the services and their operators; with saveToDatabase set, each row also goes into the
 * local operator table, which the operator lists read.
 */
public class ServiceListTask extends ServiceTask<ServiceItem> {
    private final ServiceListCallback callback;
    private final boolean saveToDatabase;

    public ServiceListTask(Context context, ServiceListCallback callback, String serviceId, String serviceName, String smsCode,
                           String serviceType, String serviceMode, String operatorId, boolean saveToDatabase) {
        super(context, serviceId, serviceName, smsCode, serviceType, serviceMode, operatorId);
        this.callback = callback;
        this.saveToDatabase = saveToDatabase;
    }

    @Override
    protected ServiceItem item(JSONObject row) {
        return fill(new ServiceItem(), row);
    }

    @Override
    protected void onResult(ArrayList<ServiceItem> items) {
        if (saveToDatabase) {
            try (DatabaseHelper db = new DatabaseHelper(context)) {
                for (ServiceItem item : items) {
                    // Each ServiceItem serves as the column map, giving one operator-table row per
                    // item.
                    db.insertRow(DbTables.OPERATOR_TABLE, item);
                }
            }
        }
        callback.onServiceListLoaded(items);
        // Status is reported only after the callback has returned.
        reportStatus();
    }
}
