/*
 * Builds an AppCompat AlertDialog from settings collected in the nested Builder. The Builder
 * stores the title, content view, listener, button texts and touch-outside flag, build() wraps it
 * in a BaseDialog, and onCreate turns those settings into a themed dialog. That dialog has a
 * transparent background, resizes for the keyboard and is centred. Because a FeedDialogView
 * content view is given its button labels as soon as setPositive or setNegative runs, setView has
 * to come before those calls for the labels to reach the view.
 */
package com.zoho.mail.streams.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.view.AlertDialogTitle;
import com.zoho.mail.streams.common.dialog.view.FeedDialogView;

public class BaseDialog {
    AlertDialog.Builder builder;
    AlertDialog dialog;
    private Builder mBuilder;
    private Context mContext;
    private DialogFragment mOnDismissListener;
    private IDialogListener mDialogListner;

    public BaseDialog(Context context, Builder builder) {
        mContext = context;
        mBuilder = builder;
    }

    public BaseDialog(Context context) {
        mContext = context;
    }

    /**
     * Must be called on an instance made with a Builder, since the title, view, listener and flags
     * are all read from mBuilder.
     */
    public Dialog onCreate(int theme) {
        // The dialog is styled with a fixed AppCompat alert style wrapped around the stored
        // context.
        final Context wrapper = new ContextThemeWrapper(mContext, R.style.AppCompatAlertDialogStyle);
        builder = new AlertDialog.Builder(wrapper);

        // The title view uses the unwrapped context and is attached only when a title was set.
        final AlertDialogTitle title = new AlertDialogTitle(mContext);

        if (mBuilder.mTitle != null) {
            title.setTitle(mBuilder.mTitle);
            builder.setCustomTitle(title);
        }
        // When outside touches are allowed, a FeedDialogView loses its bottom view before it is
        // attached.
        if (mBuilder.isTouchOutside) {
            if (mBuilder.mView != null) {
                if (mBuilder.mView instanceof FeedDialogView) {
                    ((FeedDialogView) mBuilder.mView).hideBottomView();
                }
            }
        }
        if (mBuilder.mView != null) {
            // A view that already has a parent is not attached, because adding it to a second
            // hierarchy would throw; the dialog then has no content view.
            if (mBuilder.mView.getParent() == null) {
                builder.setView(mBuilder.mView);
            }
        }
        if (mBuilder.dialogListener != null) {
            mDialogListner = mBuilder.dialogListener;
        }
        // The window calls below act on the created dialog, so create() has to come first.
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This only turns cancel-on-outside-touch on; a false flag leaves the dialog's default
        // behaviour.
        if (mBuilder.isTouchOutside) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Dismissals are forwarded only when a dismiss target is non-null.
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(dialog);
                }
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only the gravity changes when they are set
        // back.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        return dialog;

    }


    /**
     * Collects dialog settings; every setter returns this so calls can be chained before build().
     */
    public static final class Builder {
        public String mTitle;
        private final Context mContext;
        private View mView;
        public boolean isTouchOutside;
        public int width;
        public int height;
        public String positiveText;
        public String negativeText;
        public IDialogListener dialogListener;

        public Builder(final Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * The content view and its listener are always stored together.
         */
        public Builder setView(final View view, IDialogListener listener) {
            mView = view;
            dialogListener = listener;
            return this;
        }

        public Builder setPositive(String text) {
            // A FeedDialogView gets the label at once with its flag set to true; positiveText is
            // kept either way.
            if (mView instanceof FeedDialogView) {
                ((FeedDialogView) mView).setPositiveButton(text, true);

            }
            positiveText = text;
            return this;
        }

        public Builder setNegative(String text) {
            if (mView instanceof FeedDialogView) {
                ((FeedDialogView) mView).setNegativeButton(text, true);
            }
            negativeText = text;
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

        /**
         * Same as setView, under the name used by callers of content-view builders.
         */
        public Builder setContentView(final View view, IDialogListener listener) {
            return setView(view, listener);
        }

        public BaseDialog build() {
            return new BaseDialog(mContext, this);
        }

        /**
         * Builds and creates the dialog in one step with the MyDialog style.
         */
        public Dialog buildDialog() {
            return build().onCreate(R.style.MyDialog);
        }

    }

    public interface IDialogListener {
        void onPositive(AlertDialog dialog);

        void onNegative(AlertDialog dialog);
    }
}
