/*
 * Accepts events and hands each one to a background executor. There, the backend named by the
 * context converts the event, and the result is stored and scheduled inside guard.G. The callback
 * receives null on success, IllegalArgumentException for an unregistered backend, or any exception
 * raised along the way.
 */
package app.transport;

import j4.j_2;
import l4.i_2;
import l4.o_2;
import l4.t_2;
import m4.e_2;
import m4.m_2;
import s4.x_2;
import t4.d_2;
import u4.b_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class TransportImpl implements Transport {
    private static final Logger LOGGER = Logger.getLogger(t_2.class.getName());
    private final Executor executor;
    private final e_2 backends;
    private final x_2 scheduler;
    private final d_2 eventStore;
    private final b_2 guard;

    public TransportImpl(
            Executor backgroundExecutor,
            e_2 backends,
            x_2 scheduler,
            d_2 eventStore,
            b_2 guard) {
        this.executor = backgroundExecutor;
        this.backends = backends;
        this.scheduler = scheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    private Object persistAndSchedule(o_2 transportContext, i_2 encodedEvent) {
        eventStore.z(transportContext, encodedEvent);
        // Storing comes before scheduler.b for this context, so the event is saved by the time the
        // scheduler is invoked.
        scheduler.b(transportContext, 1);
        return null;
    }

    private void scheduleEvent(o_2 transportContext, j_2 callback, i_2 event) {
        try {
            m_2 backend = backends.a(transportContext.b());
            // With no backend registered under the context's name, nothing is stored and the
            // callback is told through an IllegalArgumentException.
            if (backend == null) {
                String errorMsg = String.format("Transport backend '%s' is not registered", transportContext.b());
                LOGGER.warning(errorMsg);
                callback.a(new IllegalArgumentException(errorMsg));
                return;
            }

            i_2 encodedEvent = backend.b(event);
            // Storing and scheduling run only through guard.G; success is reported after G
            // returns.
            guard.G(
                    () -> persistAndSchedule(transportContext, encodedEvent));

            callback.a(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.a(e);
        }
    }

    @Override
    public void send(o_2 transportContext, i_2 event, j_2 callback) {
        // send returns at once. Lookup, storage and the callback all run on the executor, so apart
        // from a task the executor refuses, the caller sees failures only through the callback.
        executor.execute(() -> scheduleEvent(transportContext, callback, event));
    }
}
