/*
 * Turns ApiTask's loaded top-up requests into two-line text rows and shows them in the report
 * list. It reads the static list directly, so the list must be filled before this screen opens.
 */
package com.torravan;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvalia.asynctask.ApiTask;
import com.norvalia.beans.TopupRequestItem;

import java.util.ArrayList;

/**
 * Lists the top-up requests that ApiTask loaded: firm, order id, amount and date of each.
 */
public class TopupRequestList extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        ArrayList<String> rows = new ArrayList<>();
        for (TopupRequestItem item : ApiTask.requestList) {
            // For example, firm "Sharma", order 12, amount 500 give "Sharma  #12" on the first
            // line and "500  " plus the date on the second.
            rows.add(item.get("FIRMNAME") + "  #" + item.get("ORDERID") + "\n" + item.get("ORDERAMT") + "  " + item.get("ORDERDATE"));
        }
        ListView list = findViewById(R.id.list_report);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.newsticker_list_item, rows));
    }
}
