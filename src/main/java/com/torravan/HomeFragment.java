/*
 * Shows one page of the home screen as a three-column grid of menu items and, for one user type,
 * turns a first-page tap into a hand-off to NPHomePage. On creation it reads its page number from
 * the arguments set by newInstance, asks for location and storage permissions, and, once they are
 * held, stores the last known latitude, longitude and accuracy as strings. onCreateView picks the
 * shared first-page or second-page menu by page number, building it once if the global list is
 * still null. A tap on a first-page item for user type "3" sets apiCode and calls
 * requestAccessKey, which posts a SOAP request and on success starts NPHomePage with the returned
 * session values and the stored location.
 */
package com.torravan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Globals;
import com.norvalia.MenuData;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.torravan.adapter.HomeMenuAdapter;
import com.torravan.callback.MenuCallback;
import com.novitypayrecharge.NPHomePage;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;
import com.androidnetworking.error.ANError;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import lib.location.tracking.gps.GpsTracker;
import lib.permissions.core.groups.PermissionGroup;
import lib.permissions.core.listeners.PermissionListener;
import lib.permissions.core.request.PermissionRequest;

public class HomeFragment extends Fragment implements PermissionListener
{


    /**
     * Host set in onAttach and used unguarded in onCreateView, so the host must be a BaseActivity.
     */
    private BaseActivity activity;
    /**
     * Page number from the arguments, 1 or 2 from HomePagerAdapter; any other value, including the
     * default 0, leaves the grid without an adapter.
     */
    private int position;
    private RecyclerView recyclerView;

    private PermissionRequest permissionRequest;
    /**
     * Permission list last asked for: onCreate sets four entries, fetchLastLocation may replace it
     * with fine location alone, and onRequestPermissionsResult checks whichever is current.
     */
    String[] permissions;
    /**
     * These stay empty strings until a last known location is read, and are passed to NPHomePage
     * either way.
     */
    private String longitude= "", latitude= "", accuracy= "";

    String sessionId;
    String accessKey;
    String accessTo;
    /**
     * Stays null until a first-page item is tapped; requestAccessKey starts NPHomePage only when
     * it is set.
     */
    Integer apiCode;
    RelativeLayout rootLayout;

    /**
     * Requests an access key from the server and opens the NovityPay home page with it.
     */
    private void requestAccessKey() {

        try {
            // When offline nothing happens: no spinner, no message and no request.
            if (BasePage.isOnline(getActivity())) {
                BasePage.showProgress(getActivity());
                // The request body holds the mobile number, SMS password and device id from
                // SessionData in an MRREQ element of type NWGAK, then buildSoapEnvelope wraps it
                // for the NWLA_GetAccessKey operation.
                String sResponse = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD><DID>" + SessionData.getDeviceId() + "</DID></MRREQ>";
                sResponse = BasePage.buildSoapEnvelope(sResponse, "NWLA_GetAccessKey");
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getServiceUrl() + "OtherService.asmx");
                request.setContentType("application/soap+xml");
                // getBytes() without a charset uses the platform default encoding.
                request.addByteBody(sResponse.getBytes());
                request.setTag("NWLA_GetAccessKey");
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // Code and body are logged only for a nonzero error code; the detail is
                        // logged in every case.
                        if (error.getErrorCode() != 0) {

                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                        }
                        Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                        // Progress is closed before the message so the spinner does not stay over
                        // the error dialog. A fragment the user has left shows no message.
                        BasePage.closeProgress();
                        if (isAdded()) {
                            BasePage.showMessage(getActivity(), getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Once the fragment is detached, getResources() would throw
                        // IllegalStateException, so only the spinner is closed.
                        if (!isAdded()) {
                            BasePage.closeProgress();
                            return;
                        }
                        if (!response.isEmpty()) {
                            try {
                                BasePage.closeProgress();
                                // Keeps the span from the first '{' to the last '}', the JSON
                                // inside the SOAP reply; for example
                                // '<r>{"MRRESP":{"STCODE":0}}</r>' becomes
                                // '{"MRRESP":{"STCODE":0}}'. With no brace, indexOf gives -1,
                                // substring throws, and the catch shows the common error.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(response);

                                jsonObject = jsonObject.getJSONObject(("MRRESP"));

                                // STCODE 0 is success; any other code shows the server's STMSG
                                // instead.
                                if (jsonObject.getInt("STCODE") == 0) {
                                    jsonObject.getString("STMSG");


                                    // getString throws when a key is missing, which lands in the
                                    // catch below.
                                    sessionId = jsonObject.getString("SESSIONID");
                                    accessKey = jsonObject.getString("ACCESSKEY");
                                    accessTo = jsonObject.getString("ACCESSTO");

                                    // getString never returns null, so the launch depends on
                                    // apiCode, which the first-page tap sets before this request
                                    // is sent.
                                    if (sessionId != null && accessKey != null && accessTo != null && apiCode != null) {
                                        // The result comes back under Globals.npHomeRequestCode;
                                        // the location extras may be empty strings when no fix was
                                        // read.
                                        startActivityForResult(new Intent(getActivity(), NPHomePage.class)
                                                .putExtra("sesionkey", sessionId)
                                                .putExtra("app_name", getResources().getString(R.string.app_name))
                                                .putExtra("accesskey", accessKey)
                                                .putExtra("Latitude", latitude)
                                                .putExtra("Longitude", longitude)
                                                .putExtra("Accuracy", accuracy)
                                                .putExtra("URL", "https://api.novitypay.com/NPWAPI/")
                                                .putExtra("Colour", "#f1757a"), Globals.npHomeRequestCode);
                                    } else {
                                        BasePage.showMessage(getActivity(), "Empty Response", R.drawable.error);
                                    }
                                } else {
                                    BasePage.showMessage(getActivity(), jsonObject.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e)

                            {
                                // The spinner was already closed before parsing, so the catch only
                                // reports the common error.
                                e.printStackTrace();
                                BasePage.showMessage(getActivity(), getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        } else {
                            BasePage.closeProgress();
                            BasePage.showMessage(getActivity(), getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {

        // A location is read only when both fine and coarse permission are granted; otherwise the
        // method returns without touching the fields.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager
                    = (LocationManager) getActivity().getSystemService(
                    Context.LOCATION_SERVICE);
            // Coarse accuracy with no cost allowed; passing false to getBestProvider lets it pick
            // a disabled provider too, whose last fix may be old or null.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            Location location
                    = locationManager
                    .getLastKnownLocation(
                            locationManager
                                    .getBestProvider(criteria, false));
            if (location != null) {
                // Concatenation turns each double into text; for example 12.5 becomes "12.5".
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();
            } else {
                // With no cached fix, a GpsTracker is created and the fine permission is asked for
                // again through requestPermissions.
                new GpsTracker(getActivity());

                // No last known location: ask again for the fine location permission
                permissions = new String[]
                        {
                                Manifest.permission.ACCESS_FINE_LOCATION
                        };
                requestPermissions(permissions);
            }
        }
    }

    /**
     * Returns true when every permission is granted, and also for a null context, a null array or
     * an empty array, since then nothing is checked.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static HomeFragment newInstance(int position) {
        HomeFragment homeFragment = new HomeFragment();

        Bundle bundle = new Bundle();
        // The position goes into the arguments bundle so it is restored when the system recreates
        // the fragment.
        bundle.putInt("position", position);

        // Set the arguments on your fragment
        homeFragment.setArguments(bundle);

        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // java.util.Objects needs API 19 (KITKAT); below that, position stays 0 and onCreateView
        // attaches no adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Throws if the fragment was built without arguments, so create it through
            // newInstance.
            position = Objects.requireNonNull(getArguments()).getInt("position", 0);
        }


        new GpsTracker(getActivity());

        permissions = new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
        if (!hasPermissions(getContext(), permissions)) {
            // The request goes through the activity with request code 1, so the result arrives at
            // the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        }
        else {
            // The location is read right away only when all four permissions are already held.
            fetchLastLocation();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> perms) {
        // Runs the helper request again with the current permissions field when the granted list
        // has as many entries as that field.
        if (permissions.length == perms.size()) {
            requestPermissions(permissions);
        }
    }

    /**
     * Does nothing when BasePage reports all permissions granted. The host activity is cast to
     * PermissionListener, so it must implement that type or the cast throws.
     */
    private void requestPermissions(String[] permissions) {
        if (!BasePage.arePermissionsGranted(getActivity(), permissions)) {
            // Request code 5000 and the LOCATION group are used whatever the array holds.
            PermissionRequest.Builder builder = PermissionRequest.builder()
                    .withActivity(getActivity())
                    .setRequestCode(5000)
                    .setListener((PermissionListener) getActivity())
                    .setPermissionGroup(PermissionGroup.LOCATION);
            builder.setRationale("Permissions are required for app to work properly");
            permissionRequest = builder.build();
            permissionRequest.request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if all permission granted
        if (hasPermissions(getContext(), this.permissions)) {
            fetchLastLocation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A non-Activity context leaves activity null; an Activity that is not a BaseActivity
        // throws ClassCastException here.
        if (context instanceof Activity) {
            activity = (BaseActivity) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenConfig config = new ScreenConfig();
        config.setLayoutId(R.layout.fragment_home);
        // The three-column manager stays in config; the RecyclerView gets its own grid below.
        config.setLayoutManager(new GridLayoutManager(activity, 3));
        config.setTitleId(R.string.app_name);

        View view = inflater.inflate(config.getLayoutId(), container, false);

        recyclerView = view.findViewById(R.id.gridView1);

        activity.setTheme(config.getThemeId());
        config.getLayoutManager();
        activity.setTitle(config.getTitleId());
        rootLayout = view.findViewById(R.id.rootLayout);

        // Only user type "3" gets a tap action, and only on page 1; every other tap handler is
        // empty, and positions other than 1 and 2 get no adapter.
        if (SessionData.getUserType().equals("3")) {
            if (position == 1) {

                // The menu list is shared through Globals and built only while it is null, so
                // later instances and both user-type branches reuse it.
                if (Globals.firstPageMenu == null) {
                    MenuData.prepareFirstPageMenu();
                    MenuData.populateFirstPageMenu();
                }
                HomeMenuAdapter menuAdapter = new HomeMenuAdapter(getContext(), R.layout.gridview_row, Globals.firstPageMenu, rootLayout, new MenuCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onItemClick(int position) {
                        // The tapped index is not used: any first-page item sets apiCode to a
                        // color value and requests the access key.
                        apiCode = getResources().getColor(R.color.statusBarColorApp);
                        requestAccessKey();
                    }
                });

                // A new three-column grid is attached here, not the one kept in config.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setAdapter(menuAdapter);
            } else if (position == 2) {

                // Same lazy build as the first page, for the second-page list.
                if (Globals.secondPageMenu == null) {
                    MenuData.prepareSecondPageMenu();
                    MenuData.populateSecondPageMenu();
                }

                HomeMenuAdapter menuAdapter = new HomeMenuAdapter(getContext(), R.layout.gridview_row, Globals.secondPageMenu, rootLayout, new MenuCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onItemClick(int position) {

                    }
                });

                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setAdapter(menuAdapter);
            }
        } else {
            // Same menus as for user type "3", but with no tap action on either page.
            if (position == 1) {

                if (Globals.firstPageMenu == null) {
                    MenuData.prepareFirstPageMenu();
                    MenuData.populateFirstPageMenu();
                }
                HomeMenuAdapter menuAdapter = new HomeMenuAdapter(getContext(), R.layout.gridview_row, Globals.firstPageMenu, rootLayout, new MenuCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onItemClick(int position) {

                    }
                });

                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setAdapter(menuAdapter);
            } else if (position == 2) {

                if (Globals.secondPageMenu == null) {
                    MenuData.prepareSecondPageMenu();
                    MenuData.populateSecondPageMenu();
                }

                HomeMenuAdapter menuAdapter = new HomeMenuAdapter(getContext(), R.layout.gridview_row, Globals.secondPageMenu, rootLayout, new MenuCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onItemClick(int position) {

                    }
                });

                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setAdapter(menuAdapter);
            }
        }

        return view;
    }

}
