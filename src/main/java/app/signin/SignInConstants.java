/*
 * Static definitions: the "SignIn.API" and "SignIn.INTERNAL_API" API objects, each pairing a
 * builder with its own client key, plus the "profile" and "email" scopes. Keys and builders must
 * stay declared above the API fields, because static initialisers run top to bottom and would
 * otherwise pass nulls.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

public final class SignInConstants {
    public static final c5.a_2.g_2<s5.a_2> CLIENT_KEY = new c5.a_2.g_2<>();
    public static final c5.a_2.g_2<s5.a_2> INTERNAL_CLIENT_KEY = new c5.a_2.g_2<>();
    public static final c5.a_2.a_3<s5.a_2, SignInOptions> SIGN_IN_BUILDER = new SignInClientBuilder();
    static final c5.a_2.a_3<s5.a_2, InternalApiOptions> INTERNAL_BUILDER = new InternalClientBuilder();
    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final c5.a_2<SignInOptions> SIGN_IN_API = new c5.a_2<>("SignIn.API", SIGN_IN_BUILDER, CLIENT_KEY);
    public static final c5.a_2<InternalApiOptions> INTERNAL_API = new c5.a_2<>("SignIn.INTERNAL_API", INTERNAL_BUILDER, INTERNAL_CLIENT_KEY);
    public static final Scope EMAIL_SCOPE = new Scope("email");
}
