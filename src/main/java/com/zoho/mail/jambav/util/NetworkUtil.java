/*
 * Tracks whether the device has a usable network. The constructor seeds its connected and Wi-Fi
 * flags from the active network. It then registers a receiver for connectivity broadcasts, which
 * updates those flags and the shared static isOnline field. The static methods ignore that state:
 * they query the connectivity service on each call and map the active network to one of three
 * codes.
 */
package com.zoho.mail.jambav.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zoho.mail.streams.StreamsApplication;

public class NetworkUtil {

	/**
	 * Codes returned by getConnectivityStatus; zero covers both no active network and a network
	 * that is neither Wi-Fi nor mobile.
	 */
	private static final int TYPE_WIFI = 1;
	private static final int TYPE_MOBILE = 2;
	private static final int TYPE_NOT_CONNECTED = 0;

	/**
	 * Written by the receiver. The static isOnline() method does not read it and queries the
	 * service afresh instead.
	 */
	public static boolean isOnline = false;

	private boolean wifiConnected;
	private boolean networkConnected;
	private BroadcastReceiver mConnReceiver;

	public NetworkUtil(Context context) {
		this.mConnReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				NetworkInfo ni = intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

				boolean noNoConnection = (ni != null && ni.isConnected()) ? true
						: false;

				boolean wifiInfo = (noNoConnection &&
						ni.getTypeName().equalsIgnoreCase("WIFI")) ? true : false;

				// A change means the connected flag or the Wi-Fi flag differs from the stored one.
				// For example, moving from mobile to Wi-Fi keeps connected true but flips Wi-Fi,
				// so it counts as a change.
				boolean isNetworksChanged = (noNoConnection == networkConnected && wifiInfo == wifiConnected) ? false
						: true;

				networkConnected = noNoConnection;
				wifiConnected = wifiInfo;

				if (isNetworksChanged) {
					if (ni != null) {
						// True only when connected over Wi-Fi or mobile. If the broadcast carries
						// no network info, the previous value is kept.
						isOnline = (ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_WIFI
								|| ni.getType() == ConnectivityManager.TYPE_MOBILE)) ? true
								: false;
					}

				} else
					isOnline = (noNoConnection && (ni.getType() == ConnectivityManager.TYPE_WIFI
							|| ni.getType() == ConnectivityManager.TYPE_MOBILE)) ? true
							: false;
			}
		};

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		networkConnected = networkInfo != null && networkInfo.isConnected() ? true
				: false;

		wifiConnected = (networkConnected && networkInfo.getTypeName()
				.equalsIgnoreCase("WIFI")) ? true : false;

		IntentFilter networkStatusIntentFilter = new IntentFilter();
		networkStatusIntentFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// From here on, each connectivity broadcast delivered to this context runs the receiver
		// above.
		context.registerReceiver(mConnReceiver, networkStatusIntentFilter);
	}

	@SuppressWarnings("deprecation")
	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			// Wi-Fi is checked before mobile, and any other type falls through to not connected.
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return TYPE_WIFI;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return TYPE_MOBILE;
		}
		return TYPE_NOT_CONNECTED;
	}

	public static boolean isOnline() {
		// Uses the application instance as the context, so callers need not supply one.
		int conn = NetworkUtil.getConnectivityStatus(StreamsApplication.getInstance());

		if (conn == TYPE_WIFI || conn == TYPE_MOBILE)
			return true;

		return false;
	}
}
