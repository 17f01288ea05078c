/*
 * Stand-in for the Baidu location SDK's LocationClient, i.e. the location device. A fix reports
 * the city and district from the system properties "wujiang.location.city" and
 * "wujiang.location.district" (default 苏州市 / 吴江区), delivered later on the main thread as a
 * real fix would be.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        requestLocation();
    }

    public void requestLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation();
                location.setCity(System.getProperty("wujiang.location.city", "苏州市"));
                location.setDistrict(System.getProperty("wujiang.location.district", "吴江区"));
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
