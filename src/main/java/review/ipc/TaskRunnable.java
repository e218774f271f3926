package review.ipc;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Base class for Runnables that report failures of their work to a {@link TaskCompletionSource}.
 * <p>
 * Subclasses should only report errors using {@link #reportError(Exception)}.
 */
public abstract class TaskRunnable implements Runnable {
    private final TaskCompletionSource completionSource;

    /**
     * With no completion source, exceptions from doWork are caught and dropped.
     */
    TaskRunnable() {
        this.completionSource = null;
    }

    public TaskRunnable(TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    protected abstract void doWork();

    final TaskCompletionSource getCompletionSource() {
        return this.completionSource;
    }

    public final void reportError(Exception error) {
        if (completionSource != null) {
            completionSource.trySetException(error);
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
