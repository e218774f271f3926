/*
 * Dialog with a custom window background, plus a Builder that fills an AlertView and returns the
 * dialog. The Builder creates the dialog and its view at once, so each setter writes straight to
 * the view. create then hides the keyboard in the current activity, applies the outside-touch
 * setting and hands the dialog to the view so button listeners receive it.
 */
package com.zoho.mail.streams.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.files.DimenUtils;

public class DialogBase extends Dialog {

    protected DialogBase(Context context, int themeResId) {
        super(context, themeResId);
        getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_bg));
    }

    public static class Builder {

        private AlertView view;
        private DialogBase dialog;
        private Context context;
        private boolean cancelable = true;

        public Builder(final Context context) {
            this.context = context;
            dialog = new DialogBase(context, R.style.MyDialog);
            // Android rejects window feature requests once content has been added, so this must
            // come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            view = new AlertView(this.context, null);
            dialog.setContentView(view);
        }


        public Builder asBuilder() {
            return this;
        }


        /**
         * Each call returns the same dialog instance, since the constructor built it.
         */
        public DialogBase create() {
            DimenUtils.hideKeyboard(StreamsApplication.getCurrentActivity());
            // cancelable only governs cancelling on outside touches; it stays true unless
            // setCancelable(false) was called.
            dialog.setCanceledOnTouchOutside(cancelable);
            view.setAlertDialog(dialog);
            return dialog;
        }

        public Builder setMessage(final String val) {
            view.setContent(val);
            return this;
        }


        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        public Builder setNegativeButton(final String val, final NegativeListener listener) {
            view.setNegativeButton(val, listener);
            return this;
        }

        public Builder setPositiveButton(final String val, final PositiveListener listener) {
            view.setPositiveButton(val, listener);
            return this;
        }

        public Builder setTitle(final String title) {
            view.setTitle(title);
            return this;
        }
    }

    public interface NegativeListener {
        public void onClick(Dialog dialog);
    }

    public interface PositiveListener {
        public void onClick(Dialog dialog);
    }
}
