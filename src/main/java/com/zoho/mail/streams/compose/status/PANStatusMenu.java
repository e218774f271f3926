/*
 * Builds a dialog body with a title header, three checkable rows and an action bar with Forward
 * and Cancel enabled. The followers and comments rows take their starting state from the
 * constructor flags and flip on each tap, and the new state goes to an IncludeListener when one is
 * given. The attachments row is looked up but gets no starting state or click handler here. Action
 * button taps go to whatever ActionListener is passed to setIActionListener.
 */
package com.zoho.mail.streams.compose.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.TitleHeaderView;

/**
 * Forward Menu
 */
public class PANStatusMenu extends RelativeLayout {

    private TitleHeaderView mHeaderView;
    private CheckedTextView mComments;
    private CheckedTextView mFollowers;
    private CheckedTextView mAttachments;

    /**
     * Stored for reference only; the click handlers capture the final constructor parameter
     * instead of reading this field.
     */
    private IncludeListener listener;

    private DialogActionView mActionView;

    public interface IncludeListener{
        void onIncludeComments(boolean flag);
        void onIncludeFollowers(boolean flag);
    }

    public PANStatusMenu(Context context, AttributeSet attrs, final IncludeListener listener ,
            boolean include_followers, boolean include_comments) {
        super(context, attrs);

        inflate(context, R.layout.pan_status_menu_layout, this);

        this.mHeaderView = (TitleHeaderView) findViewById(R.id.header_view);

        mHeaderView.setText(getResources().getString(R.string.select_option));
        mHeaderView.setVisibility(View.VISIBLE);

        mFollowers = (CheckedTextView) findViewById(R.id.include_followers);
        mComments = (CheckedTextView) findViewById(R.id.include_comments);
        mAttachments = (CheckedTextView) findViewById(R.id.include_attachments);

        // updateChecked sets the checkmark drawable and the checked state together, so the icons
        // match the flags from the start.
        updateChecked(mFollowers,include_followers);
        updateChecked(mComments,include_comments);

        this.mActionView = (DialogActionView) findViewById(R.id.action_view);

        this.listener = listener;

        mActionView.setPositive(getResources().getString(R.string.action_forward),true);
        mActionView.setNegative(getResources().getString(R.string.cancel),true);
        mActionView.setNeutral(new String(),false);

        mFollowers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current state: an unchecked row becomes checked, gets the selection
                // drawable, and true is reported.
                boolean checked = !mFollowers.isChecked();
                updateChecked(mFollowers,checked);
                // A null listener is allowed; the row still toggles visually.
                if(listener != null){
                    listener.onIncludeFollowers(checked);
                }
            }
        });

        mComments.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !mComments.isChecked();
                updateChecked(mComments,checked);
                if(listener != null){
                    listener.onIncludeComments(checked);
                }
            }
        });

    }

    /**
     * Both branches change the drawable before setChecked, so the icon always matches the state
     * given.
     */
    private void updateChecked(CheckedTextView v, boolean flag){
        if(flag){
            v.setCheckMarkDrawable(R.drawable.selection);
        }else {
            v.setCheckMarkDrawable(R.drawable.grey_circle);
        }
        v.setChecked(flag);
    }

    public void setIActionListener(DialogActionView.ActionListener iActionButtonListener){
        mActionView.setIActionListener(iActionButtonListener);
    }
}
