/*
 * Factory yielding s4.f_2 from a provider of v4.a_2. get pulls the config and passes it to
 * provide, which wraps ClockModule.provideClock in n4.d_2.c with a message for a null result.
 */
package app.transport;

import n4.b_2;
import n4.d_2;
import s4.f_2;
import wc.a_2;

public final class ClockFactory implements b_2<f_2> {
    private final a_2<v4.a_2> provider;

    public ClockFactory(a_2<v4.a_2> provider) {
        this.provider = provider;
    }

    @Override
    public f_2 get() {
        return provide(provider.get());
    }

    public static f_2 provide(v4.a_2 config) {
        return d_2.c(ClockModule.provideClock(config), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ClockFactory create(a_2<v4.a_2> provider) {
        return new ClockFactory(provider);
    }
}
