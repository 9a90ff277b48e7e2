/*
 * Runs a one-shot AMap location request and reports through a callback interface. init posts the
 * setup to the main looper, so the client is created and started there whatever thread calls init.
 * The listener destroys the client on its first callback, then calls onResult or onError once, and
 * may first ask for location permission.
 */
package com.dravevel.android.ganzicoupon;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import z.com.basic.Log;

/**
 * 高德单次定位。每次 init 只回调一次（onResult 或 onError），且总在主线程回调，可在任意线程调用。
 */
public class GaoDeLocation {
    /**
     * Request code passed with the permission dialog, so the activity can recognise this request
     * in its permission result.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 0x3A1;

    public void init(final Activity activity, final OnGetCurrentLocationLisner lisner) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final AMapLocationClient client = new AMapLocationClient(activity);
                client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
                client.setLocationListener(new AMapLocationListener() {
                    // Guards against a second callback from the same client, so the caller hears
                    // back at most once per init.
                    private boolean done = false;

                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        if (done) {
                            return;
                        }
                        done = true;
                        // Stopped and destroyed before the caller is notified, so nothing from
                        // this client runs after the first result.
                        client.stopLocation();
                        client.onDestroy();
                        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            lisner.onResult(location.getAddress(), location.getLatitude(), location.getLongitude());
                            return;
                        }
                        if (location != null) {
                            Log.e("定位失败：" + location.getErrorCode() + " " + location.getErrorInfo());
                            // 没有权限时向用户申请，下次定位即可成功
                            if (location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION
                                    && Build.VERSION.SDK_INT >= 23 && !activity.isFinishing()) {
                                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                            }
                        }
                        // Reached for a null location and for every failure, including right after
                        // asking for permission, so the caller has to call init again.
                        lisner.onError();
                    }
                });
                client.startLocation();
            }
        });
    }

    public interface OnGetCurrentLocationLisner {
        void onResult(String address, double latitude, double longitude);

        void onError();
    }
}
