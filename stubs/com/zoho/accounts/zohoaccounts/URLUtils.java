// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the two URLs UserData asks for.
package com.zoho.accounts.zohoaccounts;

import android.content.Context;

/**
 * Addresses on the stand-in server (setting standin.url, see IAMOAuth2SDK). The photo is the
 * app's own user icon endpoint; the profile path is the stand-in's own name, and a server that
 * does not answer it only makes UserData's profile refresh fail.
 */
public class URLUtils {
    private URLUtils() {
    }

    public static String getProfileUrl(Context context, UserData user) {
        return IAMOAuth2SDK.baseUrl() + "/accounts/profile";
    }

    public static String getPhotoUrl(Context context, UserData user) {
        return IAMOAuth2SDK.baseUrl() + "/file/download?t=user&fs=thumb&ID=" + user.getZuid();
    }
}
