package com.zoho.accounts.zohoaccounts

  /**
   * This method fetches the token of the user for the check and logout flow.
   *
   */

suspend fun IAMOAuth2SDKImpl.getCheckAndLogoutToken(user: UserData)=AccountsHandler.getInstance(mContext).internalGetToken(user,true,false,false)
