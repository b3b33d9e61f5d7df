/*
 * Collects the filters for the utility service report and requests it. onCreate fills the status
 * spinner from two parallel string arrays, fills the operator spinner from getOperatorList and
 * sets both date fields to today; the date dialogs then update the static day, month and year
 * fields. On submit the form is checked, the spinner choices become a status ID and an operator
 * ID, the dates are validated, and OfflineReportTask calls "GetOfflineTransactionReport". A result
 * with status code "0" opens OSerReport; any other result shows the session's status message.
 */
package com.torravan;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.callback.OfflineReportCallback;
import com.norvalia.model.OfflineReportItem;
import com.norvalia.model.OperatorItem;
import com.norvalia.model.SessionData;
import com.norvalia.webservice.OfflineReportTask;
import com.torravan.adapter.TextListAdapter;
import com.torravan.crash.CrashHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class OSerRptInput extends BaseActivity  {
	 
	 /**
	  * Maps each status label shown in the spinner to its ID from the statusID array, so the
	  * selected text can be turned back into the ID the service takes.
	  */
	 HashMap <String, String> statusIdMap;
	 String operatorId,statusId,dateRange;
	 Calendar calendar;
	 Button submitButton;
	 Spinner operatorSpinner, statusSpinner;
	 /**
	  * Holds the operators in spinner order; on submit, the operator spinner's position is used as
	  * an index into this list.
	  */
	 private ArrayList<OperatorItem> operators = null;

	 /**
	  * The date numbers below are static, so the selected dates are shared by every instance of
	  * this screen; the two text views belong to this one. onCreate resets the dates to today.
	  */
	 TextView fromDateView,toDateView;
	    private DatePickerDialog fromDatePicker;
	    private DatePickerDialog toDatePicker;
	    static int fromYear;
	    static int fromMonth;
	    static int fromDay, toYear,toMonth,toDay;
	    String fromDate,toDate;

		@Override
	 public void onBackPressed() {
			// When the drawer is open, back only closes it; otherwise the screen finishes and
			// ReportList is brought forward with CLEAR_TOP instead of a new copy being stacked.
			if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else {
				finish();
				Intent intent = new Intent(OSerRptInput.this, ReportList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		  }
	 
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.transactionreportinput);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

	    setToolbarTitle(getResources().getString(R.string.utility_service_report));
	    
	    submitButton = (Button) findViewById(R.id.btn_trnreport);
	    
	    // If getOperatorList throws below, operators stays this empty list instead of null.
	    operators = new ArrayList<OperatorItem>();
	    statusIdMap = new HashMap<String, String>();
	    
	    fromDateView = (TextView) findViewById(R.id.setTrnFromdate);
	    toDateView = (TextView) findViewById(R.id.setTrnTodate);
	    
	    statusSpinner = (Spinner) findViewById(R.id.trn_status);
	    operatorSpinner = (Spinner) findViewById(R.id.trn_operator);

	    String[] statusarray = getResources().getStringArray(R.array.statusOption);
	    String[] statusIdArray = getResources().getStringArray(R.array.statusID);
	    
	    ArrayList<String> statuslist = new ArrayList<String>(Arrays.asList(statusarray));
	    
	    // Labels and IDs are paired by position, so label i gets ID i, and statusID needs at least
	    // as many entries as statusOption. A repeated label keeps the ID of its last occurrence.
	    for(int i=0; i<statusarray.length; i++)
        {
        	statusIdMap.put(statusarray[i], statusIdArray[i]);
        }
	    
	    TextListAdapter statusAdapter = new TextListAdapter(this,
                R.layout.listview_raw,R.id.desc, statuslist);
	    
	    statusSpinner.setAdapter(statusAdapter);
	    
	    try{
	    	operators = getOperatorList(this, true);
	    	String[] operatorarray = new String[operators.size()];
	    	
	    	// Names are copied in list order, so spinner position i always refers to
	    	// operators.get(i), which the submit handler relies on.
	    	for (int i = 0; i < operators.size(); i++) {
	    		operatorarray[i] = operators.get(i).getOperatorName();
	    		
            }
	    	
	    	ArrayList<String> operatorlist = new ArrayList<String>(Arrays.asList(operatorarray));
		    
		    TextListAdapter operatorAdapter = new TextListAdapter(this,
	                R.layout.listview_raw, R.id.desc,operatorlist);
		    
		    operatorSpinner.setAdapter(operatorAdapter);
		    
	    }
    	catch (IndexOutOfBoundsException e) {
    		e.printStackTrace();
    		com.crashlytics.android.Crashlytics.logException(e);
            BasePage.showMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
	    }
    	catch (NullPointerException e) {
    		e.printStackTrace();
    		com.crashlytics.android.Crashlytics.logException(e);
            BasePage.showMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
    	}
	    
	    
	    calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added for display: for March, MONTH is 2 and
        // fromMonth becomes 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Both ends start on today, so submitting without opening a dialog requests a single day.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        
        // The text is day/month/year with no zero padding, the same form the date dialogs write
        // back.
        dateRange = fromDay + "/" + fromMonth + "/" + fromYear;
        
        fromDateView.setText(dateRange);
        toDateView.setText(dateRange);
	    
	    fromDateView.setOnClickListener(new View.OnClickListener() {
	    	
	        @Override
	        public void onClick(View view) {
	        	
	            // The dialog opens on the current from-date, with one taken off the month because
	            // the picker counts months from 0. The picked date goes into the static fields
	            // that validateDates reads, and the text gets a trailing space.
	            fromDatePicker = new DatePickerDialog(OSerRptInput.this, new DatePickerDialog.OnDateSetListener() {

	                @Override
	                public void onDateSet(DatePicker view, int year,
	                                      int monthOfYear, int dayOfMonth) {

	                    fromDay = dayOfMonth;
	                    fromMonth = monthOfYear + 1;
	                    fromYear = year;

	                    fromDateView.setText(fromDay + "/" + fromMonth + "/"
	                            + fromYear + " ");
	                }

	            }, fromYear, fromMonth - 1, fromDay);
	            fromDatePicker.show();
	        }
	    });

	    toDateView.setOnClickListener(new View.OnClickListener() {
	    	
	        @Override
	        public void onClick(View view) {

	            // Works like the from-date dialog: it opens on the current to-date with a 0-based
	            // month and writes the picked date back to the static to-fields and the text view.
	            toDatePicker = new DatePickerDialog(OSerRptInput.this, new DatePickerDialog.OnDateSetListener() {

	                @Override
	                public void onDateSet(DatePicker view, int year,
	                                      int monthOfYear, int dayOfMonth) {

	                    toDay = dayOfMonth;
	                    toMonth = monthOfYear + 1;
	                    toYear = year;

	                    toDateView.setText(toDay + "/" + toMonth + "/"
	                    		+ toYear + " ");
	                }

	            }, toYear, toMonth - 1, toDay);

	            toDatePicker.show();
	        }
	    });

	    submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// onCreate always fills both fields with today's date, so this check catches only
				// a field whose text has been cleared.
				if(fromDateView.getText().toString().length() == 0) {
					BasePage.showMessage(OSerRptInput.this, 
							        OSerRptInput.this.getResources().getString(R.string.selectdate),R.drawable.error);
							fromDateView.requestFocus();
					return;
				}
				
				if(toDateView.getText().toString().length() == 0) {
					BasePage.showMessage(OSerRptInput.this, 
							        OSerRptInput.this.getResources().getString(R.string.selectdate), R.drawable.error);
							toDateView.requestFocus();
					return;
				}
				
				// A position below zero means nothing is selected, for example when the spinner
				// has no adapter or no items.
				if(statusSpinner.getSelectedItemPosition() < 0) {
	                BasePage.showMessage(OSerRptInput.this, 
	               OSerRptInput.this.getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
	                statusSpinner.requestFocus();
                   return;
                }
				
				if(operatorSpinner.getSelectedItemPosition() < 0) {
	                BasePage.showMessage(OSerRptInput.this, 
	               OSerRptInput.this.getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
	                operatorSpinner.requestFocus();
                   return;
                }
				
				String selectedStatus = statusSpinner.getSelectedItem().toString();

				// Looks up the ID by the selected label text through statusIdMap.
				statusId = statusIdMap.get(selectedStatus);
				// Uses the same position as an index into operators; a null operator ID is sent as
				// an empty string.
				operatorId = operators.get(operatorSpinner.getSelectedItemPosition()).getOperatorId();
				
				if(operatorId == null) {
					operatorId = "";
				}
				
				// The text shown in the fields is what gets sent, while validateDates checks the
				// separate numeric date fields.
				fromDate = fromDateView.getText().toString();
				toDate = toDateView.getText().toString();

				// validateDates runs in its "validatebothFromToDate" mode; if it returns false,
				// nothing is requested.
				if (!(validateDates(OSerRptInput.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")))
                    return;
				
				
				try{
					
					// Without a connection, no request is made and a check-internet message is
					// shown.
					if(BasePage.isInternetAvailable(OSerRptInput.this)){
				        		    	
				    new OfflineReportTask(OSerRptInput.this,new OfflineReportCallback() {
						
						@Override
						public void onResult(ArrayList<OfflineReportItem> arr) {

 	                        // A status code of "0" in SessionData marks success. The callback's
 	                        // list is not used here, because OSerReport reads
 	                        // OfflineReportTask.offlineReports itself.
 	                        if (SessionData.getStatusCode().equals("0"))
                            {
                    
                    			Intent showOSerReport = new Intent(OSerRptInput.this, OSerReport.class);

                    			// Starts OSerReport for a result with request code 50 and slides
                    			// it in from the right.
                    			startActivityForResult(showOSerReport, 50);
                    			overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                            }
                            else
                            {
                    	
 	                        	BasePage.showMessage(OSerRptInput.this,SessionData.getStatusMessage(), R.drawable.error);
                            }
						}
					},fromDate,toDate,operatorId,statusId).callService("GetOfflineTransactionReport");

					
				}else{
					BasePage.showMessage(OSerRptInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
				}
					
				}catch(Exception ex){
					ex.printStackTrace();
					com.crashlytics.android.Crashlytics.logException(ex);
				}

			}
		});	    
	  }

	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	      try{	    	
	        MenuInflater menuInflater = getMenuInflater();

			// Users at or above retailer level get menu_rt; all others get only the sign-out menu.
			if(AppConstants.userLevel >= AppConstants.retailerLevel)
				menuInflater.inflate(R.menu.menu_rt, menu);
			else
				menuInflater.inflate(R.menu.menu_signout, menu);

	    } catch (NumberFormatException ex) {
	    	// A NumberFormatException while building the menu is only logged, and the menu still
	    	// counts as created.
	    	com.crashlytics.android.Crashlytics.logException(ex);
	    }
	        return true;


	    }
	 


	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle action bar item clicks here.
	        int id = item.getItemId();
	        
	        switch (id) {
	        case R.id.action_signout:
	        	signOut(OSerRptInput.this);
	            break;

				case R.id.action_recharge_status:
                showRechargeStatus(OSerRptInput.this);
                break;
	  
	    }
	 
	 // Returns true for every item, including ids the switch does not handle.
	 return true;
	 
	}


	    @Override
		protected void onPause() {
			super.onPause();
			// Closes BasePage's progress dialog whenever the screen pauses, including when
			// OSerReport is started over it.
			BasePage.closeProgressDialog();
		}
}
