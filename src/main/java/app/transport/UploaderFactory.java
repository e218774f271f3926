/*
 * Provider of x_2, the type TransportImpl holds as its scheduler. Each get fetches context, event
 * store, clock and config from the four providers and passes them to provide. provide calls
 * UploaderModule.provideUploader and hands the result to n4.d_2.c with a message for a null
 * return. The clock provider can be ClockFactory, whose type is s4.f_2.
 */
package app.transport;

import android.content.Context;

import n4.b_2;
import s4.x_2;
import wc.a_2;

public final class UploaderFactory implements b_2<x_2> {
    private final a_2<Context> contextProvider;
    private final a_2<t4.d_2> eventStoreProvider;
    private final a_2<s4.f_2> clockProvider;
    private final a_2<v4.a_2> configProvider;

    public UploaderFactory(a_2<Context> contextProvider, a_2<t4.d_2> eventStoreProvider, a_2<s4.f_2> clockProvider, a_2<v4.a_2> configProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
    }

    @Override
    public x_2 get() {
        return provide(contextProvider.get(), eventStoreProvider.get(), clockProvider.get(), configProvider.get());
    }

    public static UploaderFactory create(a_2<Context> contextProvider, a_2<t4.d_2> eventStoreProvider, a_2<s4.f_2> clockProvider, a_2<v4.a_2> configProvider) {
        return new UploaderFactory(contextProvider, eventStoreProvider, clockProvider, configProvider);
    }

    public static x_2 provide(Context context, t4.d_2 eventStore, s4.f_2 clock, v4.a_2 config) {
        // The argument order follows provideUploader, and get passes values in the same order as
        // the constructor's providers.
        return n4.d_2.c(UploaderModule.provideUploader(context, eventStore, clock, config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
