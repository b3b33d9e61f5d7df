/*
 * Turns each returned row into a MemberItem and adds every item to the member table. It then
 * notifies the callback and reports status, in that order. The table is not cleared first, so
 * loading again also keeps the earlier rows.
 */
package com.norvalia.asynctasks;

import android.content.Context;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.DbTables;
import com.norvalia.beans.MemberItem;
import com.norvalia.interfaces.MemberListCallback;
import com.norvalia.webservice.ServiceTask;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the members under the signed-in member into the local member table.
 */
public class MemberListTask extends ServiceTask<MemberItem> {
    private final MemberListCallback callback;

    public MemberListTask(Context context, MemberListCallback callback, String... fields) {
        super(context, fields);
        this.callback = callback;
    }

    @Override
    protected MemberItem item(JSONObject row) {
        return fill(new MemberItem(), row);
    }

    @Override
    protected void onResult(ArrayList<MemberItem> items) {
        try (DatabaseHelper db = new DatabaseHelper(context)) {
            for (MemberItem item : items) {
                // Each MemberItem serves as the column map, so its keys must be the member table's
                // column names.
                db.insertRow(DbTables.MEMBER_TABLE, item);
            }
        }
        callback.onMemberListLoaded(items);
        reportStatus();
    }
}
