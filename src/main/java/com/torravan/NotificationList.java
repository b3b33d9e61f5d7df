/*
 * Shows notifications as a list. On create it checks for a connection, asks NotificationListTask
 * for "GetNotificationsList" and builds the TickerListAdapter from the strings passed to the
 * callback. Without a connection nothing is requested, and the list stays empty with no message.
 * Back and the menu work as on the other list screens: an open drawer closes first, otherwise
 * HomePage is brought forward, and sign-out and recharge-status go to BaseActivity helpers.
 */
package com.torravan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.callback.NotificationCallback;
import com.norvalia.webservice.NotificationListTask;
import com.torravan.adapter.TickerListAdapter;
import com.torravan.crash.CrashHandler;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {

	 ListView reportList;
	 
	 @Override
		public void onBackPressed() {
		  // When the drawer is open, back only closes it; otherwise the screen finishes and
		  // HomePage is brought forward with CLEAR_TOP.
		  if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
	            drawerLayout.closeDrawer(GravityCompat.START);
	        } else {
			  finish();
			  Intent intent = new Intent(NotificationList.this, HomePage.class);
			  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  startActivity(intent);
		  }
		
	  }
	 
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.reportlist);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		  // Gives the action bar the app's status bar colour.
		  getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColorApp)));
		 setToolbarTitle(getResources().getString(R.string.notification_txt));

	    reportList = (ListView) findViewById(R.id.list_report);

	      try {
	      if(BasePage.isInternetAvailable(this)) {
			  // The adapter is created only inside the callback, so the list has no rows until the
			  // service result arrives. reportList must already be looked up above, because the
			  // callback fills it.
			  new NotificationListTask(this, new NotificationCallback() {

				  @Override
				  public void onResult(ArrayList<String> arr) {

					  TickerListAdapter adapter = new TickerListAdapter(NotificationList.this
							  ,R.layout.newsticker_list_item,arr);
					  reportList.setAdapter(adapter);

				  }
			  }).callService("GetNotificationsList");
		  }

	    }catch(Exception ex) {
	    	ex.printStackTrace();
	    	com.crashlytics.android.Crashlytics.logException(ex);
	    }
	  }

	 
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
		 MenuInflater menuInflater = getMenuInflater();

		 // Users at or above retailer level get menu_rt; all others get only the sign-out menu.
		 if(AppConstants.userLevel >= AppConstants.retailerLevel)
			 menuInflater.inflate(R.menu.menu_rt, menu);
		 else
			 menuInflater.inflate(R.menu.menu_signout, menu);
	        return true;
	    }


	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle action bar item clicks here.
	        int id = item.getItemId();
	        
	        switch (id) {
	        case R.id.action_signout:
	        	signOut(NotificationList.this);
	            break;
	            
	            case R.id.action_recharge_status:
	            	showRechargeStatus(NotificationList.this);
	            	break;
	  
	    }
	 
	 // Returns true for every item, including ids the switch does not handle.
	 return true;
	 
	}
}
