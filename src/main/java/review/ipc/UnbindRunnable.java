/*
 * Unbinds from the review service when one is held, dropping the service and connection
 * references; in every case it clears the manager's pending work.
 */
package review.ipc;

/**
 * Runnable used to unbind from the service.
 */
final class UnbindRunnable extends TaskRunnable {
    final ReviewManager owner;

    UnbindRunnable(ReviewManager owner) {
        this.owner = owner;
    }

    @Override
    public final void doWork() {
        // With no service held there is nothing to unbind, so only the pending work is cleared.
        if (ReviewManager.getService(this.owner) != null) {
            ReviewManager.getLogger(this.owner).log("Unbind from service.");
            ReviewManager.getContext(this.owner).unbindService(ReviewManager.getServiceConnection(this.owner));
            ReviewManager.setBound(this.owner, false);
            ReviewManager.setService(this.owner, null);
            ReviewManager.setServiceConnection(this.owner, null);
        }
        ReviewManager.clearPending(this.owner);
    }
}
