package com.zoho.accounts.zohoaccounts

  /**
     * This method fetches the token of the user again in the check and logout flow.
     */

suspend fun IAMOAuth2SDKImpl.getCheckAndLogoutRetryToken(user: UserData)=AccountsHandler.getInstance(mContext).internalGetToken(user,true,false,false)
