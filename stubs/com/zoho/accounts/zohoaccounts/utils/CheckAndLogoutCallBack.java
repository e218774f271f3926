// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the checkAndLogout callback.
package com.zoho.accounts.zohoaccounts.utils;

import com.zoho.accounts.zohoaccounts.IAMToken;

/** Result of IAMOAuth2SDK.checkAndLogout: the session is gone, or kept with this token. */
public interface CheckAndLogoutCallBack {
    void logoutUser();

    void retainUser(IAMToken iamToken);
}
