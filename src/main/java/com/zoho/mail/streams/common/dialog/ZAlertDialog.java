/*
 * A plain Dialog with a drawable background whose whole layout is a ZAlertView, put together
 * through ZBuilder. ZBuilder creates the dialog and the view in its constructor, so each setter
 * writes straight into the view. create() and show() both hand the dialog to the view, which needs
 * it to dismiss on the negative button. Only create() also hides the current activity's keyboard
 * and applies the touch-outside flag.
 */
package com.zoho.mail.streams.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import app.files.DimenUtils;

public class ZAlertDialog extends Dialog {
    public AlertDialog dialog;
    public AlertDialog.Builder builder;

    /**
     * Protected, so dialogs are normally made through ZBuilder; the background comes from the
     * dialog_bg drawable.
     */
    protected ZAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_bg));

    }

    public interface IPositiveAction {
        void onPositive(Dialog dialog);
    }

    public interface INegativeAction {
        void onNegative(Dialog dialog);
    }

    public static class ZBuilder {
        private String mTitle;
        private Context mContext;
        private ZAlertDialog mAlertDilaog;
        private ZAlertView contentView;
        private String positiveText;
        private String negativeText;
        private boolean isCancelTouchOutside;
        private AlertDialog alertDialog;

        public ZBuilder(Context context) {
            mContext = context;
            mAlertDilaog = new ZAlertDialog(context, R.style.MyDialog);
            // The no-title feature must be requested before setContentView, because Android
            // rejects feature requests once content has been added.
            mAlertDilaog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            contentView = new ZAlertView(mContext,null);
            mAlertDilaog.setContentView(contentView);

        }

        public ZBuilder setTitle(String title) {
            contentView.setTitle(title);


            return this;
        }

        public ZBuilder setContent(String content) {
            contentView.setContent(content);

            return this;
        }


        public ZBuilder setPositive(String text, IPositiveAction listener) {
            contentView.setPositiveText(text, listener);
            return this;
        }

        public ZBuilder setNegative(String text, INegativeAction listener) {
            contentView.setNegativeText(text, listener);

            return this;
        }

        public ZBuilder setNeutral(String text) {
            contentView.setNeutralText(text);

            return this;
        }

        /**
         * True means outside touches do not cancel; create() inverts the flag.
         */
        public ZBuilder setIsCancelTouchOutside(boolean outside) {
            isCancelTouchOutside = outside;
            return this;
        }

        public ZAlertDialog create() {
            DimenUtils.hideKeyboard(StreamsApplication.getCurrentActivity());
            // Example: setIsCancelTouchOutside(true) gives setCanceledOnTouchOutside(false), and
            // the default false lets outside taps cancel the dialog.
            mAlertDilaog.setCanceledOnTouchOutside(!isCancelTouchOutside);
            // Without this, the view has no dialog to dismiss when the negative button is tapped.
            contentView.setAlertDialog(mAlertDilaog);
            return mAlertDilaog;
        }

        /**
         * Shows the dialog without calling create(). The view is still given the dialog to dismiss.
         */
        public void show() {
            contentView.setAlertDialog(mAlertDilaog);
            mAlertDilaog.show();
            // The dismiss listener is only installed when the dialog is shown through show(), not
            // through create().
            mAlertDilaog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();

                }

            });

        }

        public ZBuilder config() {
            return this;
        }
    }
}
