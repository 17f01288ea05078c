/*
 * Wraps one LocationClient shared through a synchronized, lazily created singleton.
 * requestLocation registers a one-shot listener that removes itself on the first fix, records city
 * and district (null becomes empty), and then passes the location to the caller. getCity and
 * getDistrict return the last recorded values, or empty strings before any fix.
 */
package com.torvevo.wujiang.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One location client for the app. Keeps the last known city and district.
 */
public class LocationService {

    private static LocationService instance;

    private final LocationClient client;

    private String city = "";

    private String district = "";

    private LocationService(Context context) {
        // Keeps the application context, not the caller's, because the singleton outlives any one
        // screen.
        client = new LocationClient(context.getApplicationContext());
    }

    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            instance = new LocationService(context);
        }
        return instance;
    }

    /**
     * One fix: the listener hears the next location only.
     */
    public void requestLocation(final BDLocationListener listener) {
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                city = location.getCity() == null ? "" : location.getCity();
                district = location.getDistrict() == null ? "" : location.getDistrict();
                listener.onReceiveLocation(location);
            }
        });
        client.start();
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
