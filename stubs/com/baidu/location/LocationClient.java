/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), written from
 * the app's callers. It asks Android's LocationManager (of the application context) for updates
 * on the main Looper and hands each Android fix to the registered listeners as a BDLocation.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation bdLocation = new BDLocation(location);
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(bdLocation);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Takes effect at the next start(). */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		String provider = option.openGps ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		// Unlike Baidu, where a span under 1000 ms gives one fix, here any span repeats.
		locationManager.requestLocationUpdates(provider, option.scanSpan, 0,
				androidListener, Looper.getMainLooper());
		started = true;
	}

	public void stop() {
		locationManager.removeUpdates(androidListener);
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
