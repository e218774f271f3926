// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the two members UserData and LogUtil use.
package com.zoho.accounts.zohoaccounts;

import android.content.Context;

/** Hands tokens through IAMOAuth2SDK; no log callback is ever registered. */
public class IAMOAuth2SDKImpl {
    public static final Companion Companion = new Companion();

    private final Context context;

    private IAMOAuth2SDKImpl(Context context) {
        this.context = context;
    }

    /** Receiver of SDK logs (LogUtil). */
    public interface IAMLogCallback {
        void onLogFetched(IAMLog log);
    }

    public static IAMLogCallback getIamLogCallback() {
        return null;
    }

    /** Same as IAMOAuth2SDK.getToken(UserData). */
    public IAMToken getTokenFromBG(UserData user) {
        return IAMOAuth2SDK.getInstance(context).getToken(user);
    }

    public static final class Companion {
        private Companion() {
        }

        public IAMOAuth2SDKImpl getInstance(Context context) {
            return new IAMOAuth2SDKImpl(context);
        }
    }
}
