package com.zoho.accounts.zohoaccounts

/**
 * This method is used to get the token of the current signed in user for the device verification status check.
 */
suspend fun IAMOAuth2SDKImpl.getDeviceVerificationToken() = getToken(IAMOAuth2SDKImpl.currentUserData)
