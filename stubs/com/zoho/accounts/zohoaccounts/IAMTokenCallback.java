// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the token callback.
package com.zoho.accounts.zohoaccounts;

/** Token fetch callback; protected so that callers may override with protected or public methods. */
public abstract class IAMTokenCallback {
    protected abstract void onTokenFetchInitiated();

    protected abstract void onTokenFetchComplete(IAMToken iamToken);

    protected abstract void onTokenFetchFailed(IAMErrorCodes iamErrorCodes);
}
