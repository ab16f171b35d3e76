/*
 * Stand-in for the AMap location SDK's AMapLocationClient, which positions through AMap's servers.
 * Here each fix is the device's last known location from Android's LocationManager (GPS provider,
 * else network provider), with city and province from Android's Geocoder when an address is asked
 * for. startLocation delivers a fix to the listener on the main thread, then again every option
 * interval, until stopLocation.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_LOCATION = 4;

    static String apiKey;

    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            AMapLocation loc = fix();
            if (listener != null) {
                listener.onLocationChanged(loc);
            }
            handler.postDelayed(this, option.interval);
        }
    };

    public static void setApiKey(String key) {
        // The key is only stored. The SDK needs it to reach AMap's servers, which nothing here
        // contacts.
        apiKey = key;
    }

    public AMapLocationClient(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public String getVersion() {
        // A fixed string; the SDK reports its own version.
        return "stand-in";
    }

    public void startLocation() {
        handler.removeCallbacks(fixTask);
        handler.post(fixTask);
    }

    public void stopLocation() {
        handler.removeCallbacks(fixTask);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private AMapLocation fix() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new AMapLocation(ERROR_NO_PERMISSION, "no location permission");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "no location known");
        }
        AMapLocation loc = new AMapLocation(last);
        if (option.needAddress) {
            try {
                List<Address> found = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    loc.city = found.get(0).getLocality();
                    loc.province = found.get(0).getAdminArea();
                }
            } catch (IOException e) {
                // No geocoder service: the fix goes out without an address.
            }
        }
        return loc;
    }
}
