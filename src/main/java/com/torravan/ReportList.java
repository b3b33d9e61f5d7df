/*
 * Lists the available reports; there is one, the utility-service report, and tapping it opens its
 * input screen.
 */
package com.torravan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.torravan.adapter.TextListAdapter;

import java.util.ArrayList;
import java.util.Collections;

/** The reports the app has: the utility-service report. */
public class ReportList extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        setToolbarTitle(getString(R.string.txt_reports));
        ListView reports = findViewById(R.id.list_report);
        reports.setAdapter(new TextListAdapter(this, R.layout.listview_raw, R.id.desc,
                new ArrayList<>(Collections.singletonList(getString(R.string.utility_service_report)))));
        // The position is ignored, so any row opens OSerRptInput; this holds only while the list
        // has one row.
        reports.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, OSerRptInput.class)));
    }
}
