package app.listeners;

import app.feed.Note;

/**
 * Told what a subtask page did with a subtask of the task being edited: added (with the text it
 * was added with), updated at a position, removed, or the page cancelled or dismissed.
 */
public interface TaskEventListener {
    void onItemAdded(Note note, int position, String content);

    void onItemUpdated(Note note, int position);

    void onItemRemoved(int position);

    void onCancelled();

    void onDismissed();
}
