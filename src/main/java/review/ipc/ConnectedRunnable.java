package review.ipc;

import u5.l_2;

/**
 * Runnable that hands the next runnable to the {@link ReviewManager}.
 */
final class ConnectedRunnable extends TaskRunnable {
    final ReviewManager owner;
    final TaskRunnable next;

    ConnectedRunnable(ReviewManager owner, l_2 completionSource, TaskRunnable next) {
        super(completionSource);
        this.owner = owner;
        this.next = next;
    }

    @Override
    public final void doWork() {
        // A failure thrown here is reported to this runnable's completion source, not to next's.
        ReviewManager.connectAndRun(this.owner, this.next);
    }
}
