/* Stand-in for the Baidu location SDK's LocationClient (a device service), written for this app: fixes come from Android's LocationManager. */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * While started, every fix of the enabled providers (GPS only with openGps) and, at start and on
 * requestLocation, the newest last known fix go to all registered listeners on the main thread.
 * With isNeedAddress the address parts are looked up with Android's Geocoder first. Without
 * location permission no fix comes.
 */
public class LocationClient {

	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : providers()) {
			try {
				manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
			} catch (SecurityException e) {
				// no permission: this provider gives nothing
			}
		}
		requestLocation();
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	/** Hands the newest last known fix to the listeners; 0 when started, 1 otherwise. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		Location best = null;
		for (String provider : providers()) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission: no last fix
			}
		}
		if (best != null) {
			deliver(best);
		}
		return 0;
	}

	private List<String> providers() {
		List<String> result = new ArrayList<String>();
		for (String provider : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)
					&& (option.openGps || !LocationManager.GPS_PROVIDER.equals(provider))) {
				result.add(provider);
			}
		}
		return result;
	}

	private void deliver(Location fix) {
		final BDLocation location = new BDLocation();
		location.setLatitude(fix.getLatitude());
		location.setLongitude(fix.getLongitude());
		location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime())));
		final Runnable dispatch = new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		};
		if (!option.isNeedAddress) {
			main.post(dispatch);
			return;
		}
		new Thread() {
			public void run() {
				try {
					List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						location.province = a.getAdminArea();
						location.city = a.getLocality();
						location.district = a.getSubLocality();
						location.street = a.getThoroughfare();
						location.streetNumber = a.getSubThoroughfare();
					}
				} catch (Exception e) {
					// no geocoder or no answer: the fix goes out without address
				}
				main.post(dispatch);
			}
		}.start();
	}
}
