/* Stand-in for the Baidu map SDK's GeoCoder (a map service), written for this app: answers from Android's Geocoder. */
package com.baidu.mapapi.search.geocode;

import java.util.List;
import java.util.Locale;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Looks the point up with Android's Geocoder on a background thread and gives the result to the
 * listener on the main thread; after destroy no result is given.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				try {
					List<Address> found = new Geocoder(SDKInitializer.context, Locale.CHINA).getFromLocation(
							option.location.latitude, option.location.longitude, 1);
					if (found != null && !found.isEmpty()) {
						result.address = text(found.get(0));
						result.error = SearchResult.ERRORNO.NO_ERROR;
					}
				} catch (Exception e) {
					// no geocoder or no answer: RESULT_NOT_FOUND
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** The first address line, or else the known parts from province down to the house number. */
	private static String text(Address a) {
		if (a.getMaxAddressLineIndex() >= 0) {
			return a.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
				a.getThoroughfare(), a.getSubThoroughfare() }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
