// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location, not served by any
// Maven registry): the device position from Android's LocationManager (last known GPS/network fix,
// else the next update), the address from Android's Geocoder; results on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.Locale;

/**
 * 定位客户端：startLocation 后经 AMapLocationListener 返回结果（主线程）。
 */
public class AMapLocationClient {
	/** 等待新位置的最长时间 */
	private static final long TIMEOUT_MS = 30000;
	/** 连续定位的间隔 */
	private static final long INTERVAL_MS = 2000;
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private LocationManager manager;
	private boolean started = false;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(fix(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位超时"));
		}
	};

	public AMapLocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		main.post(new Runnable() {
			@Override
			public void run() {
				locate();
			}
		});
	}

	public void stopLocation() {
		started = false;
		main.removeCallbacks(timeout);
		if (manager != null) {
			manager.removeUpdates(updates);
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void locate() {
		stopLocation();
		started = true;
		if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
			return;
		}
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : PROVIDERS) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (RuntimeException e) {
				// 没有这种定位方式或无权限
			}
		}
		if (last != null) {
			deliver(fix(last));
			if (!started) {
				return;
			}
		}
		boolean requested = false;
		for (String provider : PROVIDERS) {
			try {
				if (manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, INTERVAL_MS, 0, updates, Looper.getMainLooper());
					requested = true;
				}
			} catch (RuntimeException e) {
				// 没有这种定位方式或无权限
			}
		}
		if (!requested) {
			if (last == null) {
				deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "没有可用的定位方式"));
			}
		} else if (last == null) {
			main.postDelayed(timeout, TIMEOUT_MS);
		}
	}

	private boolean granted(String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/** 坐标加上 Geocoder 解析出的地址和城市 */
	private AMapLocation fix(Location location) {
		AMapLocation result = new AMapLocation(location);
		try {
			if (Geocoder.isPresent()) {
				List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					StringBuilder line = new StringBuilder();
					for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
						line.append(a.getAddressLine(i));
					}
					result.setAddress(line.toString(), a.getLocality());
					result.setProvince(a.getAdminArea());
				}
			}
		} catch (Exception e) {
			// 没有地址也照样返回坐标
		}
		return result;
	}

	/** 单次定位时回调一次后停止 */
	private void deliver(AMapLocation location) {
		if (!started) {
			return;
		}
		main.removeCallbacks(timeout);
		if (option == null || option.isOnceLocation()) {
			stopLocation();
		}
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}
}
