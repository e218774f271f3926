/*
 * Handles a lost connection: it calls notifyDisconnected, then drops the manager's service
 * reference and calls setBound with false.
 */
package review.ipc;

/**
 * Runnable that clears the service after a disconnect.
 */
final class ServiceDisconnectedRunnable extends TaskRunnable {
    final ReviewServiceConnection owner;

    ServiceDisconnectedRunnable(ReviewServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void doWork() {
        ReviewManager.notifyDisconnected(owner.manager);
        ReviewManager.setService(owner.manager, null);
        ReviewManager.setBound(owner.manager, false);
    }
}
