/*
 * Seeds the device's last known location and checks that sign-in copies it into SessionData as
 * strings, and that the bill-payment tile passes those strings on as intent extras. When no
 * permissions are granted, the second test checks that the home screen asks for the location ones
 * and leaves the latitude empty.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.norvalia.model.SessionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The device's last known location, read into the session and handed to the bill-payment screen. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Rule
    public final App app = new App();

    @Test
    public void withPermissionsTheLastKnownLocationIsRead() {
        Application application = RuntimeEnvironment.getApplication();
        // Permissions are granted before sign-in because the home screen checks them as it starts.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(19.07);
        location.setLongitude(72.87);
        location.setAccuracy(12.5f);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // The same location is set for every provider, so the result does not depend on which
        // provider HomePage asks.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setLastKnownLocation(provider, location);
        }

        HomePage home = app.signIn();
        // The doubles and the float are stored as text, so 19.07 becomes "19.07" and 12.5f becomes
        // "12.5".
        assertEquals("19.07", SessionData.getLatitude());
        assertEquals("72.87", SessionData.getLongitude());
        assertEquals("12.5", SessionData.getAccuracy());

        App.clickTile(home, R.string.lbl_bbps);
        // awaitScreen is used instead of nextScreen because the bill-payment intent is not yet
        // there right after the click.
        Intent payment = App.awaitScreen(home);
        assertEquals("19.07", payment.getStringExtra("Latitude"));
        assertEquals("72.87", payment.getStringExtra("Longitude"));
        assertEquals("12.5", payment.getStringExtra("Accuracy"));
    }

    @Test
    public void withoutPermissionsTheyAreRequested() {
        HomePage home = app.signIn();
        // The last permission request must include both location permissions, and it may contain
        // others.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        // With no permission, no location is read and the latitude stays an empty string.
        assertEquals("", SessionData.getLatitude());
    }
}
