/*
 * Tests LocationUtil over a simulated location manager and geocoder. start resets the static
 * client and calls locationInit, so each test works with a client tied to the current application.
 * The first test follows fixes to Lua: a first fix with geocoded city and province, a later fix
 * after a second of looper time, and no new fix after locationStop. The second test checks denied
 * permissions, the GPS switch and the jump to the location settings screen.
 */
package com.zaldenex.amap;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.amap.api.location.AMapLocationClient;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
    /**
     * Both location permissions are granted or denied together.
     */
    static final String[] PERMS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    Application app;
    AppActivity activity;
    ShadowLocationManager lm;

    @Before
    public void start() {
        // The client is kept in a static made once; drop the last test's, tied to its application.
        LocationUtil.m_locationClient = null;
        app = RuntimeEnvironment.getApplication();
        lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        activity = Launch.app();
        LocationUtil.locationInit("");
    }

    static Location at(double lon, double lat) {
        Location l = new Location(GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        return l;
    }

    @Test
    public void fixesReachLuaUntilStop() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        lm.setLastKnownLocation(GPS_PROVIDER, at(116.4, 39.9));
        Address a = new Address(Locale.US);
        a.setLocality("Beijing");
        a.setAdminArea("Beijing Shi");
        // The client's private geocoder field is read by reflection so that its shadow can be
        // given the address to return.
        Field g = AMapLocationClient.class.getDeclaredField("geocoder");
        g.setAccessible(true);
        shadowOf((Geocoder) g.get(LocationUtil.m_locationClient)).setFromLocation(Arrays.asList(a));
        LocationUtil.locationStart(7);
        // Idling the main looper runs the queued location callback before the value sent to Lua is
        // read.
        ShadowLooper.idleMainLooper();
        // Coordinates are written with six decimals, so 116.4 becomes 116.400000; locality and
        // admin area become city and province.
        assertEquals("{\"longitude\":116.400000,\"latitude\":39.900000,\"city\":\"Beijing\",\"province\":\"Beijing Shi\"}", Launch.lua(7));
        // With permissions granted the status is 2; the denied test expects 0.
        assertEquals(2, LocationUtil.getAuthorizationStatus());
        lm.setLastKnownLocation(GPS_PROVIDER, at(121.5, 31.2));
        // Advancing one second lets the client's next request see the new last-known location.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Launch.lua(7).startsWith("{\"longitude\":121.500000,\"latitude\":31.200000,"));
        LocationUtil.locationStop();
        lm.setLastKnownLocation(GPS_PROVIDER, at(1, 1));
        // Five seconds pass with a new location after locationStop, yet Lua still holds the
        // previous fix.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(Launch.lua(7).startsWith("{\"longitude\":121.500000,"));
    }

    @Test
    public void deniedGpsStateAndSettings() {
        shadowOf(app).denyPermissions(PERMS);
        lm.setLastKnownLocation(GPS_PROVIDER, at(116.4, 39.9));
        LocationUtil.locationStart(8);
        ShadowLooper.idleMainLooper();
        assertEquals(0, LocationUtil.getAuthorizationStatus());
        // With permissions denied, no fix reaches handle 8.
        assertNull(Launch.lua(8));
        lm.setProviderEnabled(GPS_PROVIDER, false);
        // isGPSEnabled returns the int 1 or 0 rather than a boolean.
        assertEquals(0, LocationUtil.isGPSEnabled());
        lm.setProviderEnabled(GPS_PROVIDER, true);
        assertEquals(1, LocationUtil.isGPSEnabled());
        LocationUtil.jumpToGPSSetting();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
