/*
 * Builder that SignInConstants wires into "SignIn.INTERNAL_API"; it casts its options argument to
 * InternalApiOptions, throwing ClassCastException for any other type.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class InternalClientBuilder extends c5.a_2.a_3 {
    @Override
    public final c5.a_2.f_2 a(Context context, Looper looper, e5.d_2 clientSettings, Object obj, c5.f_2.a_2 connectionCallbacks, c5.f_2.b_2 onConnectionFailedListener) {
        InternalApiOptions internalApiOptions = (InternalApiOptions) obj;
        int i = s5.a_2.M;
        throw null;
    }
}
