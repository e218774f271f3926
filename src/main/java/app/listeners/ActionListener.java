package app.listeners;

import app.feed.TaskItem;

/**
 * Changes made on a task edit page: text, title, priority and due date, field values, checklist
 * items added, checked or removed, and the page being dismissed, cancelled, refreshed or retried.
 */
public interface ActionListener {
    void onTextChanged(String text);

    void onTitleChanged(String text);

    void onPriorityChanged(int newPriority);

    void onDueDateToggled(boolean isDark, boolean isBeforeCurrent);

    void onValueChanged(String type, String newValue);

    void onItemAdded(TaskItem taskItem, int position);

    void onCheckChanged(int position, boolean isChecked);

    void onItemRemoved(int position);

    void onDismissed();

    void onCancelled();

    String getTaskValue();

    void onRefreshRequested();

    void onRetry();
}
