package review.ipc;

import u5.l_2;

/**
 * Base class for Runnables that report failures of their work to a {@link l_2}.
 * <p>
 * Subclasses should only report errors using {@link #reportError(Exception)}.
 */
public abstract class TaskRunnable implements Runnable {
    private final l_2 completionSource;

    /**
     * With no completion source, exceptions from doWork are caught and dropped.
     */
    TaskRunnable() {
        this.completionSource = null;
    }

    public TaskRunnable(l_2 completionSource) {
        this.completionSource = completionSource;
    }

    protected abstract void doWork();

    final l_2 getCompletionSource() {
        return this.completionSource;
    }

    public final void reportError(Exception error) {
        if (completionSource != null) {
            completionSource.d(error);
        }
    }

    @Override
    public final void run() {
        // Any Exception from doWork goes to the completion source instead of the executing thread.
        // Errors still propagate.
        try {
            doWork();
        } catch (Exception caught) {
            reportError(caught);
        }
    }
}
