/*
 * Holds one operator read from the local operator table. readAll turns each remaining cursor row
 * into an item, and getName and getDetail let list code show an operator's name and code.
 */
package com.norvalia.model;

import android.database.Cursor;

import java.util.ArrayList;

/** An operator of a service: its name, operator id, service id and code, as the operator table holds them. */
public class OperatorItem {
    private final String operatorName;
    private final String operatorId;
    private final String serviceId;
    private final String operatorCode;

    public OperatorItem(String operatorName, String operatorId, String serviceId, String operatorCode) {
        this.operatorName = operatorName;
        this.operatorId = operatorId;
        this.serviceId = serviceId;
        this.operatorCode = operatorCode;
    }

    /** The operators of the rows of an operator-table cursor. */
    public static ArrayList<OperatorItem> readAll(Cursor cursor) {
        ArrayList<OperatorItem> operators = new ArrayList<>();
        // moveToNext starts after the cursor's current position, so rows the cursor has already
        // passed are skipped. The cursor is left at its end and is not closed here.
        while (cursor.moveToNext()) {
            // The name comes from the SERVICENAME column and the code from SMSCODE.
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
            operators.add(new OperatorItem(cursor.getString(cursor.getColumnIndexOrThrow("SERVICENAME")),
                    cursor.getString(cursor.getColumnIndexOrThrow("OPERATORID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("SERVICEID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("SMSCODE"))));
        }
        return operators;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getName() {
        return getOperatorName();
    }

    /** What a description list shows beside the name: the operator's code. */
    public String getDetail() {
        return getOperatorCode();
    }
}
