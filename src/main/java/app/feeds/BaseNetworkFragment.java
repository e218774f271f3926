/*
 * Turns the platform connectivity broadcast into a callback for subclasses while the fragment is
 * started. onStart registers a receiver on the host activity, onStop unregisters it, and each
 * broadcast in between is reduced to one connected flag passed to onConnectionChanged. Subclasses
 * also implement onStateChanged, get a helper that hides the soft keyboard, and inherit Parcelable
 * methods that write no state.
 */
package app.feeds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.feed.Group2;

public abstract class BaseNetworkFragment extends Fragment implements Parcelable {
	
	
   // Passes connectivity changes on to the subclass
   BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra reads as false, so it is reported to the subclass as
            // connected.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                
            // The subclass receives whether the device still has any connectivity.
            onConnectionChanged(!noConnectivity);
        }
    };
    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	public void hideKeyboard(){
    	// The service lookup and the decor view's window token both come from the host activity,
    	// so the fragment must be attached when this runs.
    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }
	
	public abstract void onStateChanged(Group2 circle);
	public abstract void onConnectionChanged(boolean isConnected);
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			// Registers on the activity context for the connectivity action; an
			// IllegalArgumentException is caught and ignored, and onStop holds the matching
			// unregister.
			getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (IllegalArgumentException ex) {
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (connectivityReceiver != null) {
			getActivity().unregisterReceiver(connectivityReceiver);
		}

	}
}
