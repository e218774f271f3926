// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the enhance-token callback.
package com.zoho.accounts.zohoaccounts;

/** Callback of IAMOAuth2SDK.enhanceToken; a failure also carries an IAMToken (with the error status). */
public abstract class EnhanceTokenCallback {
    protected abstract void onTokenFetchInitiated();

    protected abstract void onTokenFetchComplete(IAMToken iamToken);

    protected abstract void onTokenFetchFailed(IAMToken iamToken);
}
