package app.sync;

/**
 * Told when a contact or group sync starts and when it has finished (successfully or not).
 */
public interface SyncListener {
    void onSyncStarted();

    void onSyncFinished();
}
