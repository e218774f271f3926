/*
 * Decides where the app goes at launch. onCreate may sign the user out first, shows a full-screen
 * splash layout and then calls signInUser. With a network, signInUser has the accounts SDK check
 * whether the stored user must be logged out, and then either starts the session through
 * SessionManager or sends the user to OnBoardingActivity and finishes. Without a network it shows
 * only a snackbar and stays on the splash.
 */
package com.zoho.mail.streams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.feed3.SessionManager;
import app.files.DimenUtils;
import app.files.Logger2;
import app.ui.AppConfig;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

public class SplashScreenActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Any exception thrown along the way is logged and swallowed, so it never reaches onCreate.
     */
    private void signInUser(){
        Logger2.INSTANCE.logDebug("Splash > ", "signin >>", null);
        SessionManager sessionManager = new SessionManager(this);
        try {
            if (NetworkUtils.isNetworkAvailable()) {
                UserData currentUser = IAMOAuth2SDK.getInstance(this).getCurrentUser();
                Logger2.INSTANCE.logDebug("Splash > ", "user data " + currentUser + " ::: isUserSignedIn " + IAMOAuth2SDK.getInstance(this).isUserSignedIn(), null);
                if (currentUser != null) {

                    // The SDK decides through this callback whether the stored user must be signed
                    // out. The sign-in check further down runs whether or not logoutUser is
                    // invoked.
                    IAMOAuth2SDK.getInstance(this).checkAndLogout(currentUser, new CheckAndLogoutCallBack() {
                        @Override
                        public void logoutUser() {
                            ToastHelper.makeToastFromText(SplashScreenActivity.this, getResources().getString(R.string.zstreams_session_expired), Toast.LENGTH_SHORT).show();
                            SessionManager.clearSessionData();

                            Intent intent = new Intent(SplashScreenActivity.this, OnBoardingActivity.class);
                            Logger2.INSTANCE.logDebug("splash screen activity", "sigin in user"  + " on boarding check and logout ", null);
                            // ONBOARD_BACK from the intent that launched the splash is copied onto
                            // the onboarding intent and defaults to 0 when absent. Both onboarding
                            // branches below forward it in the same way.
                            int onboardBack = getIntent().getIntExtra("ONBOARD_BACK", 0);
                            intent.putExtra("ONBOARD_BACK", onboardBack);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void retainUser(IAMToken iamToken) {

                        }
                    });

                }
                // For a signed-in user, SessionManager.initializeSession receives this activity,
                // and this branch never calls finish.
                if (IAMOAuth2SDK.getInstance(this).isUserSignedIn()) {
                    Logger2.INSTANCE.logDebug("splash screen activity", "if and if", null);
                    sessionManager.initializeSession(SplashScreenActivity.this);
                } else {

                    // A current user who is not signed in but has a non-null, non-empty zuid is
                    // treated as an expired session: a toast is shown, session data is cleared and
                    // onboarding starts. A missing user or an empty zuid goes straight to
                    // onboarding.
                    if (currentUser != null && IAMOAuth2SDK.getInstance(this).getCurrentUser().getZuid() != null
                            && !IAMOAuth2SDK.getInstance(this).getCurrentUser().getZuid().equalsIgnoreCase("")) {
                        ToastHelper.makeToastFromText(SplashScreenActivity.this, getResources().getString(R.string.zstreams_session_expired), Toast.LENGTH_SHORT).show();
                        SessionManager.clearSessionData();
                        Intent intent = new Intent(SplashScreenActivity.this, OnBoardingActivity.class);
                        Logger2.INSTANCE.logDebug("splash screen activity", "sigin in user" + " on boarding cleared the data", null);
                        int onboardBack = getIntent().getIntExtra("ONBOARD_BACK", 0);
                        intent.putExtra("ONBOARD_BACK", onboardBack);
                        startActivity(intent);
                    } else {
                        Logger2.INSTANCE.logDebug("splash screen activity", "Else", null);
                        Intent intent = new Intent(SplashScreenActivity.this, OnBoardingActivity.class);
                        int onboardBack = getIntent().getIntExtra("ONBOARD_BACK", 0);
                        intent.putExtra("ONBOARD_BACK", onboardBack);
                        startActivity(intent);
                    }
                    // Finishing here takes the splash off the back stack for both onboarding
                    // branches.
                    finish();
                }
            } else {
                // The snackbar attaches to the content view of StreamsApplication's current
                // activity, which is not necessarily this one.
                Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(
                        android.R.id.content), getResources().getString(R.string.noInternet), 0).show();
            }
        }catch(Exception e){
            Logger2.INSTANCE.logDebug("exception iam", "signinUser() called", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SessionManager.signOutUser runs before signInUser, so the sign-in check sees whatever
        // state it leaves.
        if(AppConfig.featureEnabled) SessionManager.signOutUser(this);
        // requestWindowFeature has to come before setContentView, because the platform rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        signInUser();

    }


    @Override
    protected void onResume(){
        super.onResume();

        try {
            // DimenUtils is refreshed on every resume, not only at creation. A failure is printed
            // and ignored, so the resume still completes.
            DimenUtils.update(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
