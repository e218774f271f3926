package com.zoho.mail.streams

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

/**
 * Receives the OAuth redirect and passes it to the IAM SDK.
 */
@SuppressLint("Registered")
class HandleRedirectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the activity is fully created before the SDK handles the
        // redirect.
        IAMOAuth2SDK.getInstance(this)
            .handleRedirection(this)
    }
}
