/*
 * Obtains the device position and hands the coordinates and a place label to a LocationHelper
 * callback. init can show a progress dialog that starts out transparent; it then starts a
 * LocationTracker and arms a timeout message. onLocation passes each accepted fix to a background
 * task, which posts 3000 to LocationFetcherHandler. That handler either reverse geocodes the point
 * to get a place name or calls deliverLocation directly, and deliverLocation may convert the
 * coordinates before calling back. The paused flag, pageSize and the dialog field are shared with
 * the listener classes, and they decide whether late events are ignored.
 */
package com.lorrazo.maps.objmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.helpers.LocationHelper;
import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.LocationTracker;

public class LocationFetcher extends LocationHelper {
	/**
	 * Address text from the last reverse-geocoding result, set by LocationPickListener.
	 */
	public String address;
	protected LocationTracker locationTracker;
	/**
	 * The label passed to deliverLocation; init clears it and the reverse-geocoding result fills
	 * it.
	 */
	String placeName;
	/**
	 * Last accepted fix, read from the BDLocation tagged on the tracker's LatLng.
	 */
	double longitude = 0.0;
	double latitude = 0.0;
	ProgressDialog progressDialog = null;
	/**
	 * Built with the instance, so messages run on the thread that constructs the fetcher; that
	 * thread must have a Looper.
	 */
	Handler handler = new LocationFetcherHandler(this);

	static void clearProgressDialog(LocationFetcher fetcher) {
		fetcher.progressDialog = null;
	}

	/**
	 * Get current location, returning its coordinates and place name through
	 *  the given callback.
	 * 
	 * @param context Context
	 * @param callback Callback where the coordinates are returned
	 */
	public static void locate(Context context, Callback callback) {
		LocationFetcher fetcher = new LocationFetcher();
		// retryCount 1 makes the handler reverse geocode the fix, and failCount 1 makes
		// deliverLocation convert it with baiduToGcj before calling back.
		fetcher.retryCount = 1;
        fetcher.failCount = 1;
        fetcher.init(context, callback, true);
	}

	@Override
	public final void init(Context context, Callback callback, boolean showProgress) {
		super.init(context, callback, showProgress);
		placeName = null;
		// useCache follows showProgress; the handler later uses it to decide whether the address
		// lookup shows its own message.
		this.useCache = showProgress;
		if (showProgress) {
			progressDialog = UserApp.createProgressDialog(this.context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在获取位置...");
			progressDialog.setOnKeyListener(new LocationKeyListener(this));
			progressDialog.setOnDismissListener(new LocationDismissListener(this));
			// Start with an invisible dialog; it is made visible after a delay
			Window window = progressDialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			// Alpha 0 hides the dialog. The 3002 message sets alpha back to 1 after 1800 ms, so a
			// fix handled sooner removes 3002 before the dialog ever appears.
			attributes.alpha = 0.0F;
			attributes.dimAmount = 0.0F;
			window.setAttributes(attributes);
			UserApp.showDialogSafely(progressDialog);
			handler.sendMessageDelayed(Message.obtain(handler, 3002), 1800L);
		}
		locationTracker = new LocationTracker(context, new FetcherLocationCallback(this));
		if (locationTracker != null) {
			locationTracker.start();
		}
		// When timeoutMillis is positive, message 3001 ends the fetch with an error unless a 3000
		// message or the Back key removes it first.
		if (timeoutMillis > 0) {
			handler.sendMessageDelayed(Message.obtain(handler, 3001), timeoutMillis);
		}
	}

	@Override
	public final void onReset() {
		if (locationTracker != null) {
			locationTracker.stop();
		}
	}

	public final void onLocation(LatLng location) {
		// Fixes are ignored after pausing or once pageSize, the fixes still wanted, reaches zero;
		// each accepted fix uses one and stops the tracker.
		if (!paused && location != null && pageSize > 0) {
			// The raw BDLocation is read from the tag, so a LatLng without one is ignored and does
			// not use up pageSize.
			BDLocation bdLocation = (BDLocation) location.tag;
			if (bdLocation != null) {
				latitude = bdLocation.getLatitude();
				longitude = bdLocation.getLongitude();
				pageSize--;
				onReset();
				// Hands off to a new thread, whose task posts 3000 only if the fetch has not been
				// paused by then.
				new Thread(new LocationTimeoutTask(this)).start();
			}
		}
	}

	static void deliverLocation(LocationFetcher fetcher, double longitude, double latitude, String name, String address) {
		// Both coordinates must have a magnitude of at least 0.1; a point such as (0.05, 31.2)
		// counts as no fix and produces an error.
		if (!(Math.abs(longitude) < 0.1) && !(Math.abs(latitude) < 0.1)) {
			if (fetcher.callback != null && !fetcher.paused) {
				String label;
				// retryCount 2 keeps a null name as null; with any other retryCount, a null name
				// becomes the default label.
				if (name == null && fetcher.retryCount != 2) {
					label = "我的位置";
				} else {
					label = name;
				}
				// failCount selects the output: 0 returns the coordinates unchanged, 1 converts
				// them with baiduToGcj, and any other value converts them with baiduToWgs84.
				if (fetcher.failCount == 0) {
					fetcher.dismissDialog();
					if (fetcher.callback != null) {
						fetcher.callback.onLocated(longitude, latitude, label);
					}
				} else {
					// Convert the coordinates before returning them
					LatLng point = new LatLng(longitude, latitude);
					CoordinateHelper helper = new CoordinateHelper(fetcher.context, new GeocodeResultListener(fetcher, label, address));
					if (fetcher.failCount == 1) {
						helper.baiduToGcj(point);
					} else {
						helper.baiduToWgs84(point);
					}
				}
			} else {
				fetcher.dismissDialog();
			}
		} else {
			fetcher.dismissDialog();
			if (fetcher.callback != null) {
				fetcher.callback.onError("定位失败");
			}
		}
	}

	/**
	 * Sets the field to null after dismissing, so later calls do nothing; any error thrown during
	 * dismissal is printed and swallowed.
	 */
	final void dismissDialog() {
		if (progressDialog != null) {
			try {
				UserApp.dismissDialogSafely(progressDialog);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}
}
