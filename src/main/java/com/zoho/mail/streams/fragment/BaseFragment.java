/*
 * Abstract fragment base with shared helpers for screens that subclass it. While started, it
 * listens for connectivity-change broadcasts and passes the current network's connected state to
 * the subclass through onNetWorkStatus. It also offers soft-keyboard control, spinner selection by
 * group id, a user-tag loader and a clipboard copy. Subclasses must implement onRefresh,
 * onUpdateGroup and onNetWorkStatus.
 */
package com.zoho.mail.streams.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.adapter.ToolbarSpinnerAdapter;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.UserTags;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements Parcelable {

    public static final int GROUPS = 1;
    public static final int GROUP_MEMBERS = 2;
    protected Spinner spinner;
    protected ToolbarSpinnerAdapter spinnerAdapter;
    private ArrayList<UserTags> userTagList;

    /**
     * broadcast receiver executed on network change
     */
    BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Several extras are read, but only the connected flag of EXTRA_NETWORK_INFO reaches
            // onNetWorkStatus.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            boolean isConnected = currentNetworkInfo.isConnected();
            onNetWorkStatus(isConnected);
        }
    };


    @Override
    public int describeContents() {
        // Parcelable support writes no fields, so a parceled instance carries no state.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so the receiver delivers only between onStart
        // and onStop.
        if (mConnReceiver != null)
            getActivity().unregisterReceiver(mConnReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // An IllegalArgumentException from registration is swallowed, so onStart still completes.
        try {
            getActivity().registerReceiver(mConnReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (IllegalArgumentException e) {
        }
    }

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the input method with an implicit request, showing the keyboard when hidden.
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden for the whole window, not
        // just one field.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * selects the spinner entry whose group id matches the given one
     */
    public void setSpinners(String toolBarSpinner) {
        // A null id or an empty adapter leaves the selection unchanged. The match is
        // case-insensitive on the group id's string form, and the first matching index wins.
        if (toolBarSpinner != null && spinnerAdapter.getCount() > 0) {
            for (int index = 0; index < spinnerAdapter.getCount(); index++) {
                if (String.valueOf(spinnerAdapter.getItem(index).getGroupId()).equalsIgnoreCase(toolBarSpinner)) {
                    spinner.setSelection(index);
                    break;
                }
            }
        }
    }

    /**
     * get User tags list
     */
    private void getUserTags() {
        // Fills the list from the local "user_tags" table at once, then fetches tags from the API.
        // It re-reads the table only on success; on either error callback the earlier read stays.
        userTagList = DataBaseManager.getInstance().getTableRows("user_tags", null, null);

        ZStreamsAPI.getInstance().onTagAPI(new StreamsCallBack<ArrayList<UserTags>>() {
            @Override
            public void onComplete(ArrayList<UserTags> response) {
                userTagList = DataBaseManager.getInstance().getTableRows("user_tags", null, null);
            }

            @Override
            public void onException(ApiException e) {

            }

            @Override
            public void onVolleyException(VolleyError e) {

            }
        }, "TAGS FETCH", null);

    }

    public abstract void onRefresh();

    public abstract void onUpdateGroup(Groups group);

    public abstract void onNetWorkStatus(boolean isOnline);


    /**
     * to copy text to clipboard
     */

    public void copyClipboardText() {


        // Devices below Honeycomb use the legacy text ClipboardManager. Newer ones set a
        // plain-text ClipData as the primary clip, with the fixed text "text to clip".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText("text to clip");
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = ClipData.newPlainText("text label", "text to clip");
            clipboard.setPrimaryClip(clip);
        }
    }


}
