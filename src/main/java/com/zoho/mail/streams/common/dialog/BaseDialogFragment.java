/*
 * Shows builder-described content as a DialogFragment by copying the nested Builder's settings
 * into a BaseDialog.Builder and creating a BaseDialog in onCreateDialog. The Builder reaches the
 * fragment through a static field set in getInstance, so each instance reads whichever Builder was
 * built last, and build() must run before the fragment is shown. Once shown, the window is sized
 * relative to the display on resume and dims what is behind it on start. On pause the Builder is
 * asked to dismiss the fragment it built, which it reaches through the reference build() stored.
 */
package com.zoho.mail.streams.common.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.view.FeedDialogView;
import app.velderel.SharedCommentsDialogView;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Static and shared by all instances: each Builder.build() overwrites it, and onCreateDialog,
     * onCreateView and onPause read it.
     */
    private static Builder mBuilder;
    private static String sNavBarOverride;
    private static boolean mStatusBarAvailable, mNavBarAvailable;
    private static FragmentActivity activity;
    BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            NetworkInfo ni = arg1.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            onNetWorkStatus(ni.isConnected());
        }

        private void onNetWorkStatus(boolean connected) {
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The fragment's Builder is copied into a BaseDialog.Builder. The view is set first so
        // that setPositive and setNegative below can reach a FeedDialogView.
        BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());

        // Only FeedDialogView and SharedCommentsDialogView content is passed on. Any other view leaves
        // the dialog without content.
        if (mBuilder.mView instanceof FeedDialogView) {
            builder.setView(mBuilder.mView, mBuilder.dialogListener);
        } else if (mBuilder.mView instanceof SharedCommentsDialogView) {
            builder.setView(mBuilder.mView, mBuilder.dialogListener);
        }
        if (mBuilder.mTitle != null) {
            builder.setTitle(mBuilder.mTitle);
        }
        if (mBuilder.positiveText != null) {
            builder.setPositive(mBuilder.positiveText);
        }
        if (mBuilder.negativeText != null) {
            builder.setNegative(mBuilder.negativeText);
        }
        builder.setIsTouchOutside(mBuilder.isTouchOutside);
        // A width or height of zero or less is not copied, leaving the BaseDialog.Builder value at
        // 0.
        if (mBuilder.height > 0) {
            builder.setHeight(mBuilder.height);
        }
        if (mBuilder.width > 0) {
            builder.setWidth(mBuilder.width);
        }
        // BaseDialog.onCreate sets the title, content and dismiss forwarding; the lines after it
        // set cancel-on-outside-touch for false as well as true, which onCreate alone does not.
        Dialog dialog = builder.build().onCreate(R.style.MyDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(mBuilder.isTouchOutside);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sizes the window as if the keyboard were closed.
        onKeyBoardStatus(false);
    }

    public void onKeyBoardStatus(boolean isKeyboardOpened) {
        Window window = this.getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // Example on a 1080x1920 display with the keyboard closed: setLayout gets 810 by 1440,
        // then the attributes below set the width to 972 and the height to 1440; with the keyboard
        // open the height becomes 960.
        window.setLayout((int) (width * 0.75), (isKeyboardOpened ? (int) (height * 0.5f) : (int) (height * 0.75f)));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getDialog().getWindow().getAttributes());
        lp.width = (int) (width * 0.9);
        lp.height = (isKeyboardOpened ? (int) (height * 0.5f) : (int) (height * 0.75f));
        // The attributes were copied before show(), and setting them afterwards makes the 90%
        // width replace the 75% set by setLayout.
        getDialog().show();
        getDialog().getWindow().setAttributes(lp);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame is drawn around the MyDialog theme; the activity is kept in a static field
        // shared by all instances.
        setStyle(STYLE_NO_FRAME, R.style.MyDialog);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(mBuilder.isTouchOutside);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The Builder travels in a static field, not in fragment arguments, so a fragment recreated by
     * the system reads whatever Builder is current at that time.
     */
    private static BaseDialogFragment getInstance(Bundle bundle, Builder builder) {
        mBuilder = builder;
        return new BaseDialogFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // FLAG_DIM_BEHIND with 0.7 darkens the content behind the dialog to 70%.
        params.dimAmount = .7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This dismisses the fragment recorded by the current Builder, which may be another
        // instance if a later build() replaced it.
        if (mBuilder != null) {
            mBuilder.dismiss();
        }

    }

    /**
     * Its public fields are read directly by onCreateDialog and onCreateView.
     */
    public static class Builder {
        public BaseDialog.IDialogListener dialogListener;
        public Context mContext;
        public View mView;
        public boolean isTouchOutside;
        public int width;
        private Boolean isNegativeEnable;
        public String positiveText;
        public String negativeText;
        public int height;
        private BaseDialogFragment mFragment;
        private String mTitle;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Gives a FeedDialogView or SharedCommentsDialogView a reference to this Builder.
         */
        public Builder setContentView(View view, BaseDialog.IDialogListener listener) {
            mView = view;
            if (mView instanceof FeedDialogView) {
                ((FeedDialogView) mView).setBuilder(this);
            } else if (mView instanceof SharedCommentsDialogView) {
                ((SharedCommentsDialogView) mView).setBuilder(this);
            }
            dialogListener = listener;
            return this;
        }

        public Builder setPositive(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegative(String text, Boolean isEnabled) {
            negativeText = text;
            isNegativeEnable = isEnabled;
            return this;
        }

        public Builder setIsTouchOutside(boolean outside) {
            isTouchOutside = outside;
            return this;
        }

        public Builder setHeight(int newHeight) {
            height = newHeight;
            return this;
        }

        public Builder setWidth(int newWidth) {
            width = newWidth;
            return this;
        }

        public Builder config() {
            return this;
        }

        /**
         * Also replaces the static Builder shared by all fragments, then remembers the new
         * fragment so dismiss() can reach it.
         */
        public BaseDialogFragment build(Bundle bundle) {
            mFragment = BaseDialogFragment.getInstance(bundle, this);
            return mFragment;
        }

        public BaseDialogFragment getFragment() {
            return mFragment;
        }

        public void dismiss() {
            // If build() was never called, getFragment() returns null; the resulting exception is
            // caught here and only its stack trace is printed.
            try {
                getFragment().dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
