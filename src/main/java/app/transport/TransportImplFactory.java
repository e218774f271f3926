/*
 * Provider of TransportImpl built from five providers, one per constructor dependency. get asks
 * each provider for its value and passes the results to newInstance, which calls the constructor,
 * so every get yields a new TransportImpl. create wraps the five providers in a factory.
 * newInstance serves callers that already hold the five values.
 */
package app.transport;

import m4.e_2;
import n4.b_2;
import s4.x_2;
import t4.d_2;
import wc.a_2;

import java.util.concurrent.Executor;

public final class TransportImplFactory implements b_2<TransportImpl> {
    private final a_2<Executor> executorProvider;
    private final a_2<e_2> backendsProvider;
    private final a_2<x_2> schedulerProvider;
    private final a_2<d_2> eventStoreProvider;
    private final a_2<u4.b_2> guardProvider;

    public TransportImplFactory(a_2<Executor> executorProvider, a_2<e_2> backendsProvider, a_2<x_2> schedulerProvider, a_2<d_2> eventStoreProvider, a_2<u4.b_2> guardProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.schedulerProvider = schedulerProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.guardProvider = guardProvider;
    }

    public static TransportImplFactory create(a_2<Executor> executorProvider, a_2<e_2> backendsProvider, a_2<x_2> schedulerProvider, a_2<d_2> eventStoreProvider, a_2<u4.b_2> guardProvider) {
        return new TransportImplFactory(executorProvider, backendsProvider, schedulerProvider, eventStoreProvider, guardProvider);
    }

    /**
     * The parameter order matches TransportImpl's constructor; the registry passed here becomes
     * its backends field.
     */
    public static TransportImpl newInstance(Executor executor, e_2 backendRegistry, x_2 scheduler, d_2 eventStore, u4.b_2 guard) {
        return new TransportImpl(executor, backendRegistry, scheduler, eventStore, guard);
    }

    @Override
    public TransportImpl get() {
        // Java evaluates arguments left to right, so providers are asked in the order executor,
        // backends, scheduler, event store, guard.
        return newInstance(executorProvider.get(), backendsProvider.get(), schedulerProvider.get(), eventStoreProvider.get(), guardProvider.get());
    }
}
