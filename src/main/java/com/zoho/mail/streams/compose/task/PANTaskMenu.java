/*
 * Shows a dialog body with a title header and five checkable rows: description, assignee, subtask,
 * attachments and status. Each row starts in the checked state passed to the constructor. A tap on
 * a row flips its state, swaps its check-mark drawable and reports the new state to the option
 * listener. The positive and negative buttons get text; their presses go to whatever
 * ActionListener is later handed to setIActionListener.
 */
package com.zoho.mail.streams.compose.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.TitleHeaderView;

public class PANTaskMenu extends RelativeLayout {

    private TitleHeaderView mHeaderView;
    /**
     * The checked state of each row is the only record of the selection; the click handlers read
     * it back to compute the next state.
     */
    private CheckedTextView mDesc, mAssignee, mSubtask, mAttachments, mStatus;
    private DialogActionView mActionView;
    /**
     * The click handlers capture the constructor parameter of the same name, not this field.
     */
    private IOptionListener listener;

    /**
     * Each callback receives the row's state after the toggle, so true means the row has just
     * become selected.
     */
    public interface IOptionListener{
        void onDescription(boolean isSelect);
        void onAssignee(boolean isSelect);
        void onSubTask(boolean isSelect);
        void onAttachments(boolean isSelect);
        void onStatus(boolean isSelect);
    }

    public PANTaskMenu(Context context, AttributeSet attrs, final IOptionListener listener,
                       boolean mDescChecked, boolean mAssingeeChecked, boolean mSubtaskChecked,
                       boolean mAttachmentsChecked, boolean mStatusChecked) {
        super(context, attrs);
        // Inflating into this view attaches the layout's children, which is what lets the
        // findViewById calls below find them.
        inflate(context, R.layout.pan_task_menu_layout, this);

        mHeaderView = (TitleHeaderView) findViewById(R.id.header_view);
        mHeaderView.setText(getResources().getString(R.string.select_option));
        mHeaderView.setVisibility(View.VISIBLE);
        mDesc = (CheckedTextView) findViewById(R.id.task_description);
        mAssignee = (CheckedTextView) findViewById(R.id.task_assinee);
        mSubtask = (CheckedTextView) findViewById(R.id.task_subtask);
        mAttachments = (CheckedTextView) findViewById(R.id.task_attachment);
        mStatus = (CheckedTextView) findViewById(R.id.task_status);

        // Initial states go through updateChecked so that each drawable matches its checked flag
        // from the start.
        updateChecked(mDesc, mDescChecked);
        updateChecked(mAssignee, mAssingeeChecked);
        updateChecked(mSubtask, mSubtaskChecked);
        updateChecked(mAttachments, mAttachmentsChecked);
        updateChecked(mStatus, mStatusChecked);


        mActionView = (DialogActionView) findViewById(R.id.action_view);
        this.listener = listener;

        mActionView.setPositive(getResources().getString(R.string.action_forward), true);
        mActionView.setNegative(getResources().getString(R.string.cancel), true);
        // The neutral button gets empty text and false, unlike the positive and negative buttons,
        // which both get true.
        mActionView.setNeutral(new String(), false);

        mDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the current one. For example, an unchecked row
                // becomes checked and the listener gets onDescription(true). A null listener only
                // skips the callback.
                boolean isSelect = !mDesc.isChecked();
                updateChecked(mDesc,isSelect);
                if (listener != null) {
                    listener.onDescription(isSelect);
                }
            }
        });

        mAssignee.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = !mAssignee.isChecked();
                updateChecked(mAssignee,isSelect);
                if (listener != null) {
                    listener.onAssignee(isSelect);
                }
            }
        });

        mSubtask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = !mSubtask.isChecked();
                updateChecked(mSubtask,isSelect);
                if (listener != null) {
                    listener.onSubTask(isSelect);
                }
            }
        });

        mAttachments.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = !mAttachments.isChecked();
                updateChecked(mAttachments,isSelect);
                if (listener != null) {
                    listener.onAttachments(isSelect);
                }
            }
        });

        mStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = !mStatus.isChecked();
                updateChecked(mStatus,isSelect);
                if (listener != null) {
                    listener.onStatus(isSelect);
                }
            }
        });
    }

    /**
     * Every state change goes through here, so the drawable and the checked flag stay in step:
     * selection when true, grey_circle when false.
     */
    private void updateChecked(CheckedTextView mView, boolean isSelect) {

        if(isSelect){
            mView.setCheckMarkDrawable(R.drawable.selection);
        } else {
            mView.setCheckMarkDrawable(R.drawable.grey_circle);
        }

        mView.setChecked(isSelect);
    }

    public void setIActionListener(DialogActionView.ActionListener iActionButtonListener) {

        mActionView.setIActionListener(iActionButtonListener);
    }

}
