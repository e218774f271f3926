package com.zoho.mail.streams.compose.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;

import model.Attachment;

/**
 * The "Attachments" row of the task and subtask forms: a menu row that asks for a file, above the
 * strip of files attached so far.
 */
public class TaskAttachment extends LinearLayout {

    /** Taps on the row (onItemClick) and on its icon (onIconClick). */
    public interface OnMenuItemListener extends TaskMenuItemView.OnMenuItemListener {
    }

    /** Told when the user removes a file from the strip. */
    public interface RemoveListener {
        void onRemove(Attachment attachment, int position);
    }

    private final TaskMenuItemView menuView;
    private final ZComposeAttachmentView attachmentView;
    private OnMenuItemListener menuItemListener;

    public TaskAttachment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_task_attachment, this);
        menuView = findViewById(R.id.task_attachment_menu);
        attachmentView = findViewById(R.id.task_attachment_view);
        attachmentView.setVisibility(GONE);
    }

    public ZComposeAttachmentView getAttachmentView() {
        return attachmentView;
    }

    public void setOnMenuItemListener(OnMenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    /** Shows the row's icon and title and passes its taps to the listener. */
    public void setupMenu() {
        menuView.setMenuIcon(R.drawable.compose_attachment);
        menuView.setMenuTitle(getResources().getString(R.string.attachments));
        menuView.setOnMenuItemListener(menuItemListener);
    }

    /** Stops passing taps on, when the form closes. */
    public void closeMenu() {
        menuView.setOnMenuItemListener(null);
    }
}
