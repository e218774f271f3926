package app.listeners;

import app.feed.Note;

/**
 * The screen that opened SubTaskFragment2 (TaskEditFragment): told of the subtask added or updated
 * there, and of the upload's progress.
 */
public interface TaskEventListener {

    void onTaskAdded(Note task, int position, String content);

    void onTaskUpdated(Note task, int position);

    void showProgress(int messageRes);

    void hideProgress();

    void showOfflineMessage();
}
