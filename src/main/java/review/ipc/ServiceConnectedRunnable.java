/*
 * Handles a finished bind: it stores the binder as a service through asInterface, calls
 * notifyConnected and setBound, then runs the manager's pending tasks.
 */
package review.ipc;

import android.os.IBinder;

import java.util.List;

/**
 * Runnable that stores the connected service and runs the pending tasks.
 */
final class ServiceConnectedRunnable extends TaskRunnable {
    final ReviewServiceConnection owner;
    final IBinder binder;

    ServiceConnectedRunnable(ReviewServiceConnection owner, IBinder binder) {
        this.owner = owner;
        this.binder = binder;
    }

    @Override
    public final void doWork() {
        ReviewManager.setService(this.owner.manager, ReviewServiceStub.asInterface(this.binder));
        ReviewManager.notifyConnected(this.owner.manager);
        ReviewManager.setBound(this.owner.manager, false);
        // Tasks run after the service is set, so they can use it; the list is cleared afterwards,
        // so each task runs once.
        for (Runnable runnable : (List<Runnable>) ReviewManager.getPendingTasks(this.owner.manager)) {
            runnable.run();
        }
        ReviewManager.getPendingTasks(this.owner.manager).clear();
    }
}
