/*
 * Stand-in for the GpsTracker helper class this app uses (a copied tutorial class, not a
 * library): with location permission held, it asks the enabled provider (GPS first, else
 * network) for location updates, so that the system's last known location gets filled.
 */
package lib.location.tracking.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class GpsTracker implements LocationListener {

    @SuppressLint("MissingPermission")
    public GpsTracker(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, 60000, 10, this, Looper.getMainLooper());
                return;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }
}
