/*
 * Home screen that sets up the banner slider, a fragment pager with a dot indicator and the bottom
 * navigation, then makes sure a device location is stored in SessionData, asking for permissions
 * when it is not. While the shared BaseActivity first-load flags are still set, it starts one
 * background list load (the service list or the member list, chosen by comparing member and
 * retailer levels) and a version check, then clears that flag. While resumed, a broadcast receiver
 * updates the balance shown in the static action bar title. When MenuCallback.onSetup fires, it
 * fetches a session and access key over SOAP and, on success, starts NPHomePage for a result with
 * those values and the stored location.
 */
package com.torravan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.AppHelper;
import com.norvalia.asynctasks.MemberListTask;
import com.norvalia.asynctasks.ServiceListTask;
import com.norvalia.bannerslider.Slider;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;
import com.norvalia.beans.MemberItem;
import com.norvalia.beans.ServiceItem;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.norvalia.interfaces.MemberListCallback;
import com.norvalia.interfaces.ServiceListCallback;
import com.norvalia.interfaces.StatusCallback;
import com.crashlytics.android.Crashlytics;
import com.torravan.callback.MenuCallback;
import com.torravan.crash.CrashHandler;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.novitypayrecharge.NPHomePage;

import java.util.ArrayList;

import lib.indicator.pager.PagerIndicator;
import lib.location.tracking.gps.GpsTracker;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import lib.permissions.core.groups.PermissionGroup;
import lib.permissions.core.listeners.PermissionListener;
import lib.permissions.core.request.PermissionRequest;

import org.json.JSONObject;

public class HomePage extends BaseActivity implements StatusCallback, PermissionListener, MenuCallback {
    /**
     * Permissions requested from onCreate, chosen by API level; loadLastLocation can narrow this
     * to fine location only, and onPermissionsGranted compares its length with the granted list.
     */
    String[] permissions;
    /**
     * Holds the most recent permission request built by requestLocationPermissions.
     */
    private PermissionRequest locationTracker;

    private ViewPager viewPager;
    private BottomNavigationView bottomNavigation;
    private Slider bannerSlider;

    /**
     * Filled from the access key response; NPHomePage is started only when all three are non-null.
     */
    String sessionId, accessKey, accessTo;
    /**
     * Set in onSetup just before fetchAccessKey; a null value stops the launch of NPHomePage.
     */
    Integer statusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // The type check keeps an existing CrashHandler in place when the activity is recreated,
        // so a new handler is not installed on every onCreate.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        
        viewPager = findViewById(R.id.pager);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        
        // Initialize banner slider
        Slider.init(new PicassoBannerLoader(this));
        bannerSlider = findViewById(R.id.banner_slider1);
        bannerSlider.setIndicatorStyle(2);
        bannerSlider.setAdapter(new BannerSliderAdapter());
        // Starts the slider on the first of the six slides that BannerSliderAdapter supplies.
        bannerSlider.setSelectedSlide(0);

        androidx.fragment.app.FragmentManager fm = HomePage.this.getSupportFragmentManager();
        // The pager adapter uses the support fragment manager, so its pages are AndroidX fragments
        // owned by this activity.
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(fm);

        setupBottomNavigation();
        
        viewPager.setAdapter(pagerAdapter);
        
        // Setup page indicator
        LinearLayout ll_indicator_default = findViewById(R.id.indicator_default);
        PagerIndicator pagerIndicator = new PagerIndicator();
        // Runs after setAdapter, so the indicator is bound to a pager that already has its pages.
        pagerIndicator.setup(HomePage.this, viewPager, ll_indicator_default, R.drawable.indicator_selected, R.drawable.indicator_unselected);
        // With looping off, the indicator stops at the first and last page instead of wrapping
        // around.
        pagerIndicator.setLooping(false);
        pagerIndicator.start();

        BaseActivity.initNavigation(this);
        new AppHelper(this);

        // The receiver listens for the "home_bal_update" action; onPause unregisters it and
        // onResume registers it again.
        BasePage.registerBroadcastReceiver(this, balanceReceiver, "home_bal_update");
        // Static value that checkVersion receives on the first list load.
        appVersion = "1.6";
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), so it is added
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // Location is looked up only when all three stored values are empty; if any one is set,
        // nothing is requested or read. Request code 1 is used, and its result reaches
        // onRequestPermissionsResult, which only calls super.
        if (SessionData.getLongitude().isEmpty() && SessionData.getLatitude().isEmpty() &&
                SessionData.getAccuracy().isEmpty()) {
            if (!BasePage.hasPermissions(this, permissions)) {
                // If permissions are not present request permissions
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else {
                loadLastLocation();
            }
        }
        try {
            // Levels are parsed only when both stored strings are non-empty. memberLevel and
            // userLevel are assigned before retailerLevel is parsed, so a bad retailer value
            // leaves the new member level in place with the old retailer level and shows the
            // number format toast.
            if (!SessionData.getMemberLevel().equalsIgnoreCase("") && !SessionData.getRetailerLevel().equalsIgnoreCase("")) {
                AppConstants.memberLevel = Integer.parseInt(SessionData.getMemberLevel());
                AppConstants.userLevel = AppConstants.memberLevel;
                AppConstants.retailerLevel = Integer.parseInt(SessionData.getRetailerLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(HomePage.this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }
        try {
            // Retailers load the service list once, other members load their member list once
            if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
                // The flag is cleared after the load starts, so later onCreate calls skip this
                // block while it stays false.
                if (BaseActivity.firstServiceLoad) {
                    prepareHomeData(HomePage.this);
                    // The callback body is empty, so nothing in this class reacts to the loaded
                    // services.
                    new ServiceListTask(HomePage.this, new ServiceListCallback() {
                        @Override
                        public void onServiceListLoaded(ArrayList<ServiceItem> arrayList) {
                            
                        }
                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true).callService("GetServiceList");
                    checkVersion(this, appVersion);
                    BaseActivity.firstServiceLoad = false;
                }
            } else {
                if (BaseActivity.firstMemberLoad) {
                    prepareHomeData(HomePage.this);
                    try {
                        // Wrapped in its own try so a failure while creating or starting the task
                        // still lets checkVersion run and the flag be cleared.
                        MemberListTask memberAsyncLib = new MemberListTask(HomePage.this, new MemberListCallback() {

                            @Override
                            public void onMemberListLoaded(ArrayList<MemberItem> arrayList) {

                            }

                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                        memberAsyncLib.callService("GetMemberList");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                    // Runs after the member list load has been started, whether or not that start
                    // succeeded.
                    checkVersion(this, appVersion);
                    BaseActivity.firstMemberLoad = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        try {
            // Runs on every onCreate, whatever the first-load flags say; an exception is only
            // printed.
            refreshData(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Required by StatusCallback; nothing happens here when loading finishes.
     */
    @Override
    public void onFinishLoading() {


    }

    /**
     * loads the last known location of the device
     */
    private void loadLastLocation() {

        // Both fine and coarse location must be granted; if either is missing, the method does
        // nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Asks for a coarse, no-cost provider; getBestProvider with enabledOnly false may
            // return a provider that is currently disabled.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = mLocationManager.getBestProvider(criteria, false);

            // getLastKnownLocation returns null when the provider has no cached fix yet.
            Location mLastKnownLocation = mLocationManager.getLastKnownLocation(provider);
            if (mLastKnownLocation != null) {
                // Values are stored as strings, so the empty checks in onCreate and onSetup skip
                // the lookup once a fix has been saved.
                SessionData.setLongitude(String.valueOf(mLastKnownLocation.getLongitude()));
                SessionData.setLatitude(String.valueOf(mLastKnownLocation.getLatitude()));
                SessionData.setAccuracy(String.valueOf(mLastKnownLocation.getAccuracy()));
            } else {
                // A GpsTracker is created but not kept; the permissions field is then narrowed to
                // fine location only, which changes the count onPermissionsGranted compares
                // against.
                new GpsTracker(HomePage.this);
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocationPermissions(permissions);
            }
        }
    }

    /**
     * RestrictedApi is suppressed because the menu view and its item views are internal classes of
     * the material bottom navigation.
     */
    @SuppressLint("RestrictedApi")
    private void setupBottomNavigation() {
        BottomNavigationHelper.disableShiftMode(bottomNavigation);
        
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    // ACTION_DIAL only opens the dialer with the customer care number filled in,
                    // so no CALL_PHONE permission is needed.
                    case R.id.nav_home:
                        // Call functionality
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + SessionData.getCustomerCareNo()));
                        startActivity(callIntent);
                        return true;

                    case R.id.nav_support:
                        // Open support website
                        String support = SessionData.getSupportUrl();
                        Intent mHelp = new Intent(Intent.ACTION_VIEW);
                        // Uri.parse accepts whatever string is stored; a value that no activity
                        // can handle makes startActivity throw ActivityNotFoundException.
                        mHelp.setData(Uri.parse(support));
                        startActivity(mHelp);
                        return true;

                    case R.id.nav_addmoney:
                        openRechargeStatus(HomePage.this);
                        return true;

                    case R.id.nav_reports:
                        // WhatsApp
                        String phoneNumber = SessionData.getWhatsappNo();
                        String whatsappUrl = "https://wa.me/" + phoneNumber;
                        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                        whatsappIntent.setData(Uri.parse(whatsappUrl));
                        startActivity(whatsappIntent);
                        return true;

                    case R.id.nav_profile:
                        // Open profile link
                        String packageName = SessionData.getProfileUrl();
                        Intent profileIntent = new Intent(Intent.ACTION_VIEW);
                        profileIntent.setData(Uri.parse(packageName));
                        startActivity(profileIntent);
                        return true;
                }
                // Returning false for unknown IDs leaves the navigation item unselected, while
                // true selects it.
                return false;

            }
        });


        // Uncheck all items
        ViewGroup menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        // Relies on the first child of the bottom navigation being its menu view; every item view
        // is unchecked so no tab starts highlighted.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            item.setChecked(false);
        }
    }

    /**
     * Both extras must be true to refresh; a missing extra defaults to false, so a broadcast
     * without them is ignored.
     */
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isNetAvail = intent.getBooleanExtra("isNews", false);
            boolean isBal = intent.getBooleanExtra("isBal", false);

            if (isNetAvail && isBal) {
                refreshBalance(context);

            }
        }
    };

    /**
     * Updates only the static action bar title, and only when it is non-null. If the label string
     * were "Bal" and the stored balance "120.50", the title would read "Bal: 120.50" in white; any
     * exception is only printed.
     */
    public void refreshBalance(Context context) {
        String appName;
        try {
            if (balanceDialog != null) {
                balance = SessionData.getBalance();
                appName = context.getResources().getString(R.string.bal);
                balanceDialog.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + appName + ": " + balance + "</font>"));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registered again on each resume to pair with the unregister in onPause.
        BasePage.registerBroadcastReceiver(this, balanceReceiver, "home_bal_update");
        super.onResume();

    }

    @Override
    protected void onPause() {

        BasePage.unregisterBroadcastReceiver(this, balanceReceiver);
        // Closes any progress dialog, such as the one from fetchAccessKey, so it is not left
        // showing when the activity leaves the foreground.
        BasePage.closeProgressDialog();
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer; only when no drawer is open does it ask to
        // exit, and "yes" sets the exit animation and then calls logout.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(HomePage.this);
            builder.setTitle(R.string.app_name).setMessage("Do you want to exit?").setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HomePage.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    logout(HomePage.this);
                }
            }).create().show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = getMenuInflater();

        // Uses the same level comparison as onCreate: the retailer menu when memberLevel is at
        // least retailerLevel, otherwise the sign-out menu.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            mi.inflate(R.menu.menu_rt, menu);
        } else {
            mi.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Any other item ID is ignored but still reported as handled by returning true.
        switch (id) {
            case R.id.action_signout:
                logout(HomePage.this);
                break;

            case R.id.action_recharge_status:
                openRechargeStatus(HomePage.this);
                break;
        }
        return true;
    }

    /**
     * Supplies a fixed set of six remote banner images, one per slide index.
     */
    public class BannerSliderAdapter extends SliderAdapter {

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public void loadSlide(int i, ImageSlideViewHolder imageSlide) {
            // An index outside 0 to 5 reaches default and returns without binding an image.
            String imagePath = "";
            switch (i) {
                case 0:
                    imagePath = "https://www.banners.example/Web/Images/Front/slider/011.jpg";
                    break;

                case 1:
                    imagePath = "https://www.banners.example/Web/Images/Front/slider/012.jpg";
                    break;

                case 2:
                    imagePath = "https://www.banners.example/Web/Images/Front/slider/013.jpg";
                    break;

                case 3:
                    imagePath = "https://www.banners.example/Web/Images/Front/slider/014.jpg";
                    break;

                case 4:
                    imagePath = "https://www.banners.example/Web/Images/Front/slider/015.jpg";
                    break;

                case 5:
                    imagePath = "https://www.banners.example/Web/Images/Front/slider/016.jpg";
                    break;

                default:
                    return;
            }
            // The same drawable serves as both the placeholder and the error image.
            imageSlide.bindImageSlide(imagePath, R.drawable.imagenotavailable, R.drawable.imagenotavailable);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void showStatusMessage() {
        // Status code "0" shows the status message in a dialog with an OK button; any other code
        // shows it through showMessage with the error icon.
        if (SessionData.getStatusCode().equals("0")) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name).setMessage(SessionData.getStatusMessage())
                    .setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // prepareAlert is called before the dialog is shown.
            BasePage.prepareAlert(this);
            builder.show();
        } else {
            BasePage.showMessage(this, SessionData.getStatusMessage(), R.drawable.error);
        }
    }

    /**
     * Does nothing when no network is available; otherwise it shows a progress dialog that every
     * response and error path closes.
     */
    private void fetchAccessKey() {
        try {
            if (BasePage.isInternetAvailable(HomePage.this)) {

                BasePage.showProgressDialog(HomePage.this);

                String Deviceid = SessionData.getDeviceId();
                // Collapses "--" into "-" in a single left-to-right pass, so "ab--cd" becomes
                // "ab-cd" but "a---b" becomes "a--b".
                Deviceid = Deviceid.replace("--", "-");
                String Req = "<MRREQ>" +
                        "<REQTYPE>NWGAK</REQTYPE>" +
                        "<MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD>" +
                        "<DID>" + Deviceid + "</DID>" +
                        "</MRREQ>";

                // Wraps the XML payload in a SOAP envelope for the NWLA_GetAccessKey operation.
                Req = BasePage.buildSoapRequest(Req, "NWLA_GetAccessKey");

                // Posts to OtherService.asmx under the configured base URL; getBytes uses the
                // platform default charset.
                ANRequest.PostRequestBuilder mAnrequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "OtherService.asmx");
                mAnrequest.setContentType("application/soap+xml");
                mAnrequest.addByteBody(Req.getBytes());

                // The tag lets AndroidNetworking identify or cancel this request by name.
                mAnrequest.setTag("NWLA_GetAccessKey");
                mAnrequest.setPriority(Priority.HIGH);
                mAnrequest.build().getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String response) {
                        // An empty body closes the progress dialog with the common error.
                        if (!response.isEmpty()) {
                            try {
                                BasePage.closeProgressDialog();

                                // The JSON is embedded in the SOAP reply, so the text from the
                                // first "{" to the last "}" is cut out; a reply with no braces
                                // makes substring throw and the catch shows the common error.
                                int startIndex = response.indexOf("{");
                                int lastIndex = response.lastIndexOf("}");
                                response = response.substring(startIndex, lastIndex + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                // STCODE 0 means success; a missing STCODE, STMSG or any of the
                                // three keys throws JSONException and ends in the common error.
                                if (jsonObject.getInt("STCODE") == 0) {
                                    jsonObject.getString("STMSG");
                                    HomePage.this.sessionId = jsonObject.getString("SESSIONID");
                                    HomePage.this.accessKey = jsonObject.getString("ACCESSKEY");
                                    HomePage.this.accessTo = jsonObject.getString("ACCESSTO");

                                    // statusBarColor is checked too because onSetup sets it before
                                    // calling this method.
                                    if (sessionId != null && accessKey != null && accessTo != null && statusBarColor != null) {
                                        // The extras pass the session key, access key and stored
                                        // location, and the activity is started for a result with
                                        // AppConstants.npRequestCode.
                                        Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                        intent.putExtra("sesionkey",sessionId );
                                        intent.putExtra("app_name", getString(R.string.app_name));
                                        intent.putExtra("accesskey", accessKey);
                                        intent.putExtra("Latitude", SessionData.getLatitude());
                                        intent.putExtra("Longitude", SessionData.getLongitude());
                                        intent.putExtra("Accuracy", SessionData.getAccuracy());
                                        intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                        intent.putExtra("Colour", "#f1757a");
                                        startActivityForResult(intent, AppConstants.npRequestCode);
                                    }else{
                                        BasePage.showMessage(HomePage.this, "Empty Response",  R.drawable.error);
                                    }

                                } else {
                                    String Msg = jsonObject.getString("STMSG");
                                    BasePage.showMessage(HomePage.this, Msg,  R.drawable.error);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showMessage(HomePage.this, getResources().getString(R.string.common_error),  R.drawable.error);
                            }
                        } else {
                            BasePage.closeProgressDialog();
                            BasePage.showMessage(HomePage.this, getResources().getString(R.string.common_error),  R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Code and body are logged only for a non-zero error code; the detail is
                        // always logged and the user sees the common error.
                        if (error.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                        }
                        Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                        BasePage.closeProgressDialog();
                        BasePage.showMessage(HomePage.this, getResources().getString(R.string.common_error),  R.drawable.error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so these values are shared by every HomePage instance rather than held per activity.
     */
    static String appVersion;
    static String balance;
    /**
     * Only refreshBalance reads this title target here; while it is null, balance broadcasts
     * change nothing on screen.
     */
    static androidx.appcompat.app.ActionBar balanceDialog;

    @Override
    public void onSetup(int position) {
        if (SessionData.getLongitude().isEmpty() && SessionData.getLatitude().isEmpty() && SessionData.getAccuracy().isEmpty()) {
            String[] appPermissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            if (!BasePage.hasPermissions(this, appPermissions)) {
                // If permissions are not present request permissions
                ActivityCompat.requestPermissions(this, appPermissions, 1);
            } else {
                loadLastLocation();
            }
        }
        statusBarColor = getResources().getColor(R.color.statusBarColorApp);
        fetchAccessKey();
    }

    /**
     * Builds a request with code 5000, this activity as listener and the LOCATION group, and sends
     * it only when some of the given permissions are missing.
     */
    private void requestLocationPermissions(String[] appPermissions) {
        if (!BasePage.hasPermissions(this, appPermissions)) {
            // If permissions are not present request permissions
            PermissionRequest.Builder builder = PermissionRequest.builder().withActivity(HomePage.this).setRequestCode(5000).setListener(this).setPermissionGroup(PermissionGroup.LOCATION);
            builder.setRationale("Permissions are required for app to work properly");
            locationTracker = builder.build();
            locationTracker.request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissionsList) {
        // Requests again only when the granted list has as many entries as the permissions field;
        // after loadLastLocation narrows the field to one entry, granting one permission gives 1
        // == 1 and requestLocationPermissions runs again.
        if (this.permissions.length == permissionsList.size())
            requestLocationPermissions(this.permissions);
    }
}
