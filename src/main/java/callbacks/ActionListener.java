package callbacks;

import app.feed.TaskItem;

/**
 * Host of a subtask page: shows and hides progress while attachments upload, takes the saved
 * subtask at its position, and is told when there is no network.
 */
public interface ActionListener {
    void showProgress(int message);

    void hideProgress();

    void onTaskSaved(TaskItem task, int position);

    void onNoNetwork();
}
