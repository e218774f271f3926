package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

/**
 * This method is used to send the token to the application
 * @param user UserData object of the user
 * @param iamToken Token object
 */
suspend fun IAMOAuth2SDKImpl.sendTokenForCheckAndLogout(user : UserData, iamToken : IAMToken, checkAndLogoutCallBack: CheckAndLogoutCallBack) = sendTokenToAppForCheckAndLogout(user, iamToken, checkAndLogoutCallBack)
