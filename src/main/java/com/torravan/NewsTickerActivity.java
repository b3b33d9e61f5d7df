/*
 * Shows the news ticker as a list, binding the entries in NewsTickerTask.newsList through
 * TickerListAdapter when the screen is created, without making a request of its own. Back closes
 * an open navigation drawer first and otherwise returns to HomePage. The action bar menu depends
 * on the user level, and its sign-out and recharge-status items go to BaseActivity helpers.
 */
package com.torravan;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.webservice.NewsTickerTask;
import com.torravan.adapter.TickerListAdapter;
import com.torravan.crash.CrashHandler;

public class NewsTickerActivity extends BaseActivity {

	 ListView reportList;
	 
	 @Override
		public void onBackPressed() {
		 
		  // When the drawer is open, back only closes it, so it takes a second back press to leave
		  // the screen.
		  if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
	            drawerLayout.closeDrawer(GravityCompat.START);
	        } else {
			  finish();
			  Intent intent = new Intent(NewsTickerActivity.this, HomePage.class);
			  // CLEAR_TOP reuses a HomePage already in the back stack and drops the screens above
			  // it, instead of stacking a new copy.
			  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  startActivity(intent);
		  }

			
	  }
	 
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.reportlist);

		// The instanceof check installs the crash handler once per process, so reopening the
		// screen does not replace one CrashHandler with another.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
	    
	    setToolbarTitle(getResources().getString(R.string.news));
	    
	    reportList = (ListView) findViewById(R.id.list_report);
   
	    TickerListAdapter adapter = new TickerListAdapter(NewsTickerActivity.this,
                R.layout.newsticker_list_item, NewsTickerTask.newsList);
	    
	    reportList.setAdapter(adapter);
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
	        	signOut(NewsTickerActivity.this);
	            break;
	            
	            case R.id.action_recharge_status:
	            	showRechargeStatus(NewsTickerActivity.this);
	            	break;
	  
	    }
	 
	 // Returns true for every item, including ids the switch does not handle.
	 return true;
	 
	}
}
