/*
 * Shows the utility service report that OSerRptInput opens after a request whose status code is
 * "0". It lists the items held in OfflineReportTask.offlineReports through OfflineReportAdapter
 * and makes no request itself.
 */
package com.torravan;

import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.webservice.OfflineReportTask;
import com.torravan.adapter.OfflineReportAdapter;
import com.torravan.crash.CrashHandler;

public class OSerReport extends BaseActivity {

	OfflineReportAdapter adapter;
	ListView reportList;
	 
	@Override
	public void onBackPressed() {
		// Back only finishes this screen, so control returns to the OSerRptInput screen that
		// started it with request code 50.
		finish();

	   }

	 
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.transactionreport);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}


	    setToolbarTitle(getResources().getString(R.string.utility_service_report));
	        
	    reportList = (ListView) findViewById(R.id.listTrnReport);
	    
	    adapter = new OfflineReportAdapter(this,R.layout.offline_report_row, OfflineReportTask.offlineReports);
	    reportList.setAdapter(adapter);
	    
	  }
	 
	 @Override
	    protected void onPause() {
	        super.onPause();
	              
	    }
}
