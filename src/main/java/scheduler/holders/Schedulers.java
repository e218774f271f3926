/*
 * Holds the process-wide default schedulers. At class load, four of them are handed to a
 * SchedulerHooks init method as a Callable whose call() reads a nested holder class, so each
 * scheduler object is created only when its holder class is first initialized. The trampoline
 * scheduler comes straight from SchedulerSources with no hook. The public getters pass the stored
 * instance through a SchedulerHooks on-method on every call.
 */
package scheduler.holders;

import core.Scheduler;

import java.util.concurrent.Callable;

import hooks.SchedulerHooks;
import impl.ComputationScheduler;
import impl.IoScheduler;
import impl.MainThreadScheduler;
import impl.NewThreadScheduler;
import impl.SchedulerSources;

public final class Schedulers {

    static final Scheduler newThreadScheduler = SchedulerHooks.initNewThreadScheduler(new NewThreadCallable());
    static final Scheduler ioScheduler = SchedulerHooks.initIoScheduler(new IoCallable());
    static final Scheduler computationScheduler = SchedulerHooks.initComputationScheduler(new ComputationCallable());
    static final Scheduler trampolineScheduler = SchedulerSources.trampoline();
    static final Scheduler mainThreadScheduler = SchedulerHooks.initMainThreadScheduler(new MainThreadCallable());


    /**
     * Goes through the hook every time instead of caching the result, so the value returned is
     * whatever the hook gives for the stored scheduler at that moment.
     */
    public static Scheduler getIoScheduler() {
        return SchedulerHooks.onIoScheduler(ioScheduler);
    }

    public static Scheduler getComputationScheduler() {
        return SchedulerHooks.onComputationScheduler(computationScheduler);
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            // The first call initializes NewThreadHolder. The JVM runs a class initializer once,
            // even when calls overlap, so every call returns the same instance.
            return NewThreadHolder.scheduler;
        }
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.scheduler;
        }
    }

    static final class MainThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return MainThreadHolder.scheduler;
        }
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.scheduler;
        }
    }


    // Holders create each scheduler on first access.
    static final class NewThreadHolder {
        static final Scheduler scheduler = new NewThreadScheduler();
    }

    static final class IoHolder {
        static final Scheduler scheduler = new IoScheduler();
    }

    static final class MainThreadHolder {
        static final Scheduler scheduler = new MainThreadScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler scheduler = new ComputationScheduler();
    }
}
