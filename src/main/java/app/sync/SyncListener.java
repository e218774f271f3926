package app.sync;

/**
 * Told when a groups or contacts sync starts and when it ends (whatever the outcome).
 */
public interface SyncListener {

    void onSyncStarted();

    void onSyncFinished();
}
