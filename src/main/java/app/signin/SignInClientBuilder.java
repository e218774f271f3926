/*
 * Builder behind SignInConstants.SIGN_IN_BUILDER. It casts the options to SignInOptions, then
 * creates an s5.a_2 from the context, looper, settings, the j0 value of those settings and both
 * callbacks.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class SignInClientBuilder extends c5.a_2.a_3 {
    @Override
    public final c5.a_2.f_2 a(Context context, Looper looper, e5.d_2 clientSettings, Object obj, c5.f_2.a_2 connectionCallbacks, c5.f_2.b_2 onConnectionFailedListener) {
        SignInOptions signInOptions = (SignInOptions) obj;
        return new s5.a_2(context, looper, true, clientSettings, s5.a_2.j0(clientSettings), connectionCallbacks, onConnectionFailedListener);
    }
}
