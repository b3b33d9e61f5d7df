/*
 * Runs the postpaid bill payment screen: it reads the service, operator and image from the
 * launching intent, shows the operator image, and lets the user look up a bill or submit a payment
 * for a ten-digit customer number. A bill lookup posts a SOAP request and shows the JSON found
 * inside the reply in a dialog. Submitting validates the fields, asks for confirmation, then hands
 * off to the inherited sendRechargeRequest or doRecharge. The submit button's clickable flag
 * guards against a second payment while one is pending, and the MenuCallback methods resetForm and
 * onRechargeFailed turn it back on.
 */
package com.torravan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.UserConfig;
import com.norvalia.model.AppConfig;
import com.norvalia.model.OperatorItem;
import com.norvalia.model.SessionData;
import com.norvalia.model.StorageInfo;
import com.crashlytics.android.Crashlytics;
import com.torravan.adapter.OperatorAdapter;
import com.torravan.callback.MenuCallback;
import com.torravan.crash.CrashHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import com.androidnetworking.error.ANError;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class Postpaid extends BaseActivity implements MenuCallback {
    /**
     * Used as the Log tag for network errors, passed to getOperatorList, and put in front of the
     * error text when rebuilding the adapter fails.
     */
    String logTag = "756";
    EditText customerMobileInput;
    EditText amountInput;
    EditText pinInput;
    ImageView operatorImage;
    /**
     * A single builder is made in onCreate and reused on every submit; each click sets the title,
     * message and both buttons again before showing it.
     */
    AlertDialog.Builder confirmDialogBuilder;
    Button verifyButton;
    Button submitButton;
    File imageDir;
    File imageFile;
    String operatorName;
    String operatorId;
    String serviceId;
    String imageName;
    /**
     * Set only when the amount field has text. An empty field is refused before amount is read, so
     * a value left over from an earlier click is never used.
     */
    int amount;

    /**
     * Comes from a string resource and is used only to load the operator list, while serviceId
     * from the intent goes into the bill request.
     */
    String postpaidServiceId;

    int imageResId;
    ArrayList<OperatorItem> operatorList;

    /**
     * Checks the number format and connectivity, shows the progress dialog, then posts the
     * request. Each path through the callbacks closes the progress dialog before showing its
     * result.
     */
    private void fetchBillInfo() {
        try {

            // The pattern needs exactly ten digits with the first from 6 to 9, so "9876543210"
            // passes while "5876543210" and "987654321" fail. An empty field also fails the
            // pattern.
            if (customerMobileInput.getText().toString().length() == 0 || !customerMobileInput.getText().toString().matches("^[6-9][0-9]{9}$")) {
                customerMobileInput.requestFocus();
                showMessage(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);

            } else {
                try {
                    if (!isInternetConnected(this)) {
                        showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else {
                        showProgressDialog(this);
                        String url = AppConfig.getBaseUrl() + "OtherService.asmx";
                        String strrequest = "";
                        String cSMobileNo = customerMobileInput.getText().toString();
                        // The request names type GPBI and carries the user's mobile number and SMS
                        // password from the session (trimmed), the service id and the customer
                        // number.
                        strrequest = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>" + SessionData.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPassword().trim() + "</SMSPWD><SERID>" + serviceId + "</SERID><MOBILE>" + cSMobileNo+ "</MOBILE></MRREQ>";

                        // buildSoapRequest wraps the request with the operation name
                        // GetPostpaidBillInfo, and the result is sent as the body.
                        String MRREQ = buildSoapRequest(strrequest, "GetPostpaidBillInfo");
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
                        request.setContentType("application/soap+xml");
                        // getBytes() with no argument encodes with the platform default charset.
                        request.addByteBody(MRREQ.getBytes());
                        request.setTag("GetPostpaidBillInfo");
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if(!response.isEmpty()){
                                            try {
                                                // The JSON sits inside the SOAP reply, so the text
                                                // is cut from the first "{" to the last "}"
                                                // inclusive. For example, "<r>{"MRRESP":{...}}</r>"
                                                // becomes "{"MRRESP":{...}}". If no brace is found,
                                                // substring throws and the catch below shows the
                                                // generic error.
                                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jObj = new JSONObject(response);
                                                JSONObject jOb;
                                                jOb = jObj.getJSONObject("MRRESP");

                                                // STCODE 0 means STMSG is an object holding the bill
                                                // fields. Any other code means STMSG is a plain
                                                // string, which is shown as the error.
                                                int statuscode = jOb.getInt("STCODE");
                                                if (statuscode == 0) {
                                                    JSONObject info = jOb.getJSONObject("STMSG");
                                                    // Builds five lines: bill number, customer name,
                                                    // bill date, due date and "Bill Amount : " with the
                                                    // amount. A missing key throws a JSONException,
                                                    // which ends in the generic error message.
                                                    String billinfo = "";
                                                    billinfo = info.getString("BILLNO");
                                                    billinfo += "\n" + info.getString("CNM");
                                                    billinfo += "\n" + info.getString("BILLDATE");
                                                    billinfo += "\n" + info.getString("DUEDATE");
                                                    billinfo += "\nBill Amount : " + info.getString("AMT");

                                                    AwesomeInfoDialog dialog = new AwesomeInfoDialog(Postpaid.this);
                                                    dialog.setTitle(R.string.app_name);
                                                    dialog.setMessage(billinfo);
                                                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                                                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                                                    dialog.setCancelable(true);
                                                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                                    dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                                    dialog.setPositiveButtonTextColor(R.color.white);
                                                    // OK only closes the dialog; the lookup fills in
                                                    // nothing on the form.
                                                    dialog.setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                        }
                                                    });
                                                    dialog.show();

                                                }
                                                else
                                                {
                                                    showMessage(Postpaid.this, jOb.getString("STMSG"), R.drawable.error);
                                                }
                                                closeProgressDialog();
                                            }catch (Exception e) {
                                                closeProgressDialog();
                                                e.printStackTrace();
                                                showMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        } else {
                                            closeProgressDialog();
                                            showMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A nonzero code means the server answered, so the code
                                        // and error body are logged with the detail. Otherwise
                                        // only the detail is logged.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                        } else {
                                            Log.d(logTag, anError.getErrorDetail());
                                        }
                                        closeProgressDialog();
                                        showMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resetForm() {
        submitButton.setClickable(true);
        refreshBalance(Postpaid.this);
        customerMobileInput.setText("");
        amountInput.setText("");
        if (SessionData.isPinRequired()) {
            pinInput.setText("");
        }
        customerMobileInput.requestFocus(); // set the focus of edittext
    }

    @Override
    public void onRechargeFailed(int failed_id) {
        submitButton.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 matches the contact picker started from the mobile field's touch listener.
        switch (requestCode) {
            case (3): {
                if (resultCode == Activity.RESULT_OK) {
                    // getContactNumber pulls the number out of the returned data, and it replaces
                    // whatever was typed.
                    String contact = getContactNumber(data);
                    customerMobileInput.setText(contact);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise CLEAR_TOP brings an existing HomePage to the
        // front with the screens above it removed, and this screen finishes.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START);
        } else {
            Intent a = new Intent(Postpaid.this,
                    HomePage.class);
            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(a);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);
        // The instanceof check installs the CrashHandler once per process instead of adding a new
        // one on every onCreate.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setActivityTitle(getResources()
                .getString(R.string.lbl_postpaidrecharge));

        new DatabaseHelper(this);

        postpaidServiceId = getResources().getString(R.string.postpaidserviceid);

        customerMobileInput = (EditText) findViewById(R.id.pCustomermobile);
        amountInput = (EditText) findViewById(R.id.pAmount);
        pinInput = (EditText) findViewById(R.id.pPin);

        verifyButton = (Button) findViewById(R.id.btnverify);
        operatorImage = (ImageView) findViewById(R.id.postpaid_image);
        // Reads the extras serid, oprid, serName, oprCode and image. operatorCode is a field
        // inherited from the base class and is used when the payment is sent.
        Intent i = getIntent();
        serviceId = i.getStringExtra("serid");
        operatorId = i.getStringExtra("oprid");
        operatorName = i.getStringExtra("serName");
        operatorCode = i.getStringExtra("oprCode");
        // A value of 0 means no bundled drawable was passed, which sends the image code below to
        // the cached file or a download.
        imageResId = i.getIntExtra("image", 0);
        String strServerurl = "https://www.rechargeportal.example/mRechargeWSA/";
        if (strServerurl.toLowerCase().contains("www.cashportal.example")) {
        }
        confirmDialogBuilder = new AlertDialog.Builder(this);
        new AlertDialog.Builder(this);
        try {
            // Both levels are parsed only when both strings are non-empty. Non-numeric text is
            // logged to Crashlytics and leaves the static UserConfig values as they were. These
            // levels choose the menu and the payment path.
            if (!SessionData.getMemberLevel().equalsIgnoreCase("")
                    && !SessionData.getRequiredLevel().equalsIgnoreCase("")) {
                UserConfig.memberLevel = Integer.parseInt(SessionData.getMemberLevel());
                UserConfig.requiredLevel = Integer.parseInt(SessionData.getRequiredLevel());
            }
        } catch (
                NumberFormatException nfe) {
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
        }


        imageDir = getImageDirectory();
        // The cached image path is the image directory, the storage folder name, then "po" plus
        // the operator id. For example, operator "12" gives ".../po12.jpg", and imageName is
        // "po12".
        imageFile = new File(imageDir.getAbsoluteFile() + "/" + StorageInfo.getFolderName() +
                "/po" + operatorId
                + ".jpg");
        imageName = "po" + operatorId;
        // The image source is chosen in this order: the drawable from the intent, then the cached
        // file if it exists, then a placeholder while a download is requested.
        if (imageResId != 0) {
            RequestCreator creator = Picasso.get().load(imageResId);
            creator.placeholder(R.drawable.imagenotavailable);
            creator.fit();
            creator.error(R.drawable.imagenotavailable);
            creator.into(operatorImage);

        } else {
            if (!imageFile.exists()) {
                try {
                    RequestCreator creator = Picasso.get().load(R.drawable.imagenotavailable);
                    creator.fit();
                    creator.placeholder(R.drawable.imagenotavailable);
                    creator.error(R.drawable.imagenotavailable);
                    creator.into(operatorImage);
                    // The placeholder is already bound to the view when the download is requested
                    // under imageName with service serviceId.
                    downloadOperatorImage(Postpaid.this, serviceId, imageName, "959");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                RequestCreator creator = Picasso.get()
                        .load(imageFile);
                creator.fit();
                creator.placeholder(R.drawable.imagenotavailable);
                creator.error(R.drawable.imagenotavailable);
                creator.into(operatorImage);

            }

        }

        operatorList = new ArrayList<>();
        operatorList = getOperatorList(this, postpaidServiceId, "po", logTag);

        new OperatorAdapter(this,
                R.layout.spinner_item_row, operatorList, "po");




        // The same session flag also decides whether submit checks the PIN and whether resetForm
        // clears it.
        if (SessionData.isPinRequired()) {
            pinInput.setVisibility(View.VISIBLE);
        } else {
            pinInput.setVisibility(View.GONE);
        }
        submitButton = (Button) findViewById(R.id.button2);
        verifyButton.setOnClickListener(new VerifyClickListener());
        // A tap released over the field's right-hand icon opens the contact picker instead of
        // placing the cursor.
        customerMobileInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap counts when its screen X is at least the view's right edge minus the
                    // icon width. For example, with right 1000 and an icon 60 wide, X must be 940
                    // or more.
                    if (event.getRawX() >= (customerMobileInput.getRight() - customerMobileInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Fire that second activity, and request an answer.
                        startActivityForResult(intent, 3);
                        // Returning true consumes the event. Returning false below lets the
                        // EditText handle ordinary touches.
                        return true;
                    }
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is parsed only when the field has text. Input that is not a whole
                // number, such as "10.5", counts as 0 and is refused below.
                if (amountInput.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(amountInput.getText()
                                .toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }

                }
                // Checks run in order: mobile empty, amount empty, amount not positive, then PIN.
                // The first failure shows a message, focuses its field and returns while submit is
                // still clickable.
                if (customerMobileInput.getText().toString().length() == 0) {
                    showMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    customerMobileInput.requestFocus();
                    return;
                } else if (amountInput.getText().toString().length() == 0) {
                    showMessage(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                } else if (amount <= 0) {
                    showMessage(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                } else if (SessionData.isPinRequired()) {
                    // checkPin decides validity, and the text shown on failure is the inherited
                    // validationMessage.
                    if (!checkPin(Postpaid.this, pinInput.getText()
                            .toString())) {
                        showMessage(Postpaid.this, validationMessage, R.drawable.error);
                        pinInput.requestFocus();
                        return;
                    }
                }
                // when submit button clicked
                submitButton.setClickable(false);

                // Submit was disabled just before this; if building the text throws, the catch
                // turns it back on.
                try {
                    confirmMessage = "Operator"
                            + " : " + operatorName
                            + "\nMobile No : " + customerMobileInput.getText().toString()
                            + "\nAmount : " + amountInput.getText().toString();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                    Crashlytics.logException(ne);
                    showMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    submitButton.setClickable(true);
                }
                confirmDialogBuilder.setTitle(R.string.app_name);
                confirmDialogBuilder.setIcon(R.drawable.confirmation);
                confirmDialogBuilder.setMessage(confirmMessage);
                // CONFIRM disables its own button before dismissing so a quick second tap cannot
                // send the payment twice. Submit stays disabled until resetForm or
                // onRechargeFailed is called.
                confirmDialogBuilder.setPositiveButton(

                        "CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Button b = ((AlertDialog) dialog).getButton(
                                        AlertDialog.BUTTON_POSITIVE);
                                b.setClickable(false);
                                dialog.dismiss();

                                // The request is sent with sendRechargeRequest only when the
                                // member level is strictly above the required level and the
                                // recharge flag is "1". For example, levels 3 and 2 with flag "1"
                                // take this path, while 2 and 2 fall to doRecharge.
                                if (UserConfig.memberLevel > UserConfig.requiredLevel && SessionData.getRechargeFlag().equals("1"))

                                {
                                    // The amount is parsed again as a double. Submit accepted it
                                    // as a whole number, so "250" becomes 250.0.
                                    sendRechargeRequest(Postpaid.this, customerMobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorCode);

                                } else {
                                    doRecharge(Postpaid.this, customerMobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorCode);
                                }

                            }
                        });
                confirmDialogBuilder.setNegativeButton(
                        "CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // No request was made, so submit is enabled again.
                                submitButton.setClickable(true);
                                dialog.dismiss();
                            }
                        });
                // The dialog closes only through its two buttons, so each of them decides what
                // happens to the disabled submit button.
                confirmDialogBuilder.setCancelable(false);
                confirmDialogBuilder.show();


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (UserConfig.memberLevel >= UserConfig.requiredLevel) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Every selection returns true, including unknown ids.
            case R.id.action_signout:
                logout(this);
                break;

            case R.id.action_recharge_status:
                showRechargeStatus(this);

                break;

            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen leaves the foreground so it does not stay
        // open while a request is still running.
        closeProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantedResult) {

        // Code 1 rebuilds the operator adapter once permission is granted; a denial only shows a
        // message.
        switch (requestCode) {
            case 1:
                if (grantedResult.length > 0 && grantedResult[0] == PackageManager.PERMISSION_GRANTED) {
                    try {

                        new OperatorAdapter(Postpaid.this,
                                R.layout.spinner_item_row, operatorList, "po");
                    } catch (Exception e) {
                        showMessage(Postpaid.this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    showMessage(Postpaid.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Checks only that the number is non-empty, and fetchBillInfo then checks its format. When the
     * device is offline this click shows nothing.
     */
    class VerifyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (customerMobileInput.getText().toString().length() == 0) {
                showMessage(Postpaid.this, "Please Enter Customer Number", R.drawable.error);
            } else {
                if (isInternetConnected(Postpaid.this)) {
                    fetchBillInfo();
                }
            }

        }
    }
}
