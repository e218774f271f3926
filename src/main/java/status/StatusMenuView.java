/*
 * Builds the option panel for forwarding a status: a header, check rows for followers, comments
 * and attachments, and forward and cancel actions. The followers and comments rows start from the
 * constructor flags. Tapping either row flips its check state and reports the new value to the
 * StatusMenuListener. The forward and cancel buttons are reported through whatever
 * DialogActionView listener the caller sets with setIActionListener.
 */
package status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.TitleHeaderView;

public class StatusMenuView extends RelativeLayout {

    private TitleHeaderView headerView;
    private CheckedTextView commentsCheck;
    private CheckedTextView followersCheck;
    private StatusMenuView.StatusMenuListener listener;
    private DialogActionView actionView;
    private CheckedTextView attachmentsCheck;

    public StatusMenuView(Context context, AttributeSet attrs, final StatusMenuListener listener, boolean showFollowers, boolean showComments) {
        super(context, attrs);

        View.inflate(context, R.layout.pan_status_menu_layout, this);
        headerView = (TitleHeaderView) findViewById(R.id.header_view);
        headerView.setText(getResources().getString(R.string.select_option));
        headerView.setVisibility(View.VISIBLE);

        followersCheck = (CheckedTextView) findViewById(R.id.include_followers);
        commentsCheck = (CheckedTextView) findViewById(R.id.include_comments);
        attachmentsCheck = (CheckedTextView) findViewById(R.id.include_attachments);
        setOptionChecked(followersCheck, showFollowers);
        setOptionChecked(commentsCheck, showComments);

        actionView = (DialogActionView) findViewById(R.id.action_view);
        this.listener = listener;

        actionView.setPositive(getResources().getString(R.string.action_forward), true);
        actionView.setNegative(getResources().getString(R.string.cancel), true);
        // The neutral action gets an empty label and false, while the positive and negative
        // actions get true.
        actionView.setNeutral(new String(), false);

        followersCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new state is computed from the current one before the view is updated, so
                // the listener receives the value that is now shown. The listener is checked for
                // null, so the view also works without one.
                boolean checked = !followersCheck.isChecked();
                setOptionChecked(followersCheck, checked);
                if (listener != null) {
                    listener.onFollowersChanged(checked);
                }
            }
        });

        commentsCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean checked = !commentsCheck.isChecked();
                setOptionChecked(commentsCheck, checked);
                if (listener != null) {
                    listener.onCommentsChanged(checked);
                }
            }
        });

    }

    private void setOptionChecked(CheckedTextView view, boolean checked) {
        // The check-mark drawable is swapped together with the checked flag, so the row's icon
        // always shows the current state.
        view.setCheckMarkDrawable(checked ? R.drawable.selection : R.drawable.grey_circle);
        view.setChecked(checked);
    }


    /**
     * The action view is set up in the constructor, so this can be called at any time after
     * construction.
     */
    public void setIActionListener(DialogActionView.ActionListener listener) {
        this.actionView.setIActionListener(listener);
    }

    /**
     * Receives the new checked value each time the followers or comments row is tapped.
     */
    public interface StatusMenuListener {

        void onFollowersChanged(boolean checked);

        void onCommentsChanged(boolean checked);

    }

}
