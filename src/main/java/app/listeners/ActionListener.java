package app.listeners;

import app.feed.TaskItem;

/**
 * The screen behind a task being written (TaskFragment, TaskEditFragment): SubTaskFragment shows
 * its upload progress through it and hands back the saved checklist item.
 */
public interface ActionListener {

    void showProgress(int messageRes);

    void hideProgress();

    void onTaskSaved(TaskItem task, int position);

    void onNoNetwork();
}
