/*
 * Receives the service rows that a GetServiceList load produced.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.ServiceItem;

import java.util.ArrayList;

public interface ServiceListCallback {
    void onServiceListLoaded(ArrayList<ServiceItem> services);
}
