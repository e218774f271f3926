/*
 * Handles incoming stream links. onCreate checks for a user; with one, it fetches a token and,
 * once the token arrives, parseDeepLink splits the link into group id, entity id, numeric entity
 * type and action type and passes them to openStreamEntity, which launches MainActivity in a fresh
 * task. Without a user, the app restarts at SplashScreenActivity. A failed token fetch shows a
 * toast and finishes, and a link that cannot be parsed simply finishes.
 */
package com.zoho.mail.streams.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.main.MainActivity;

import java.util.StringTokenizer;

import app.ui.ToastHelper;
import app.files.SSOManager;

public class StreamsDeepLinkingActivity extends androidx.appcompat.app.AppCompatActivity {


    /**
     * Takes the text after the first occurrence of prefix and splits it on '/'. StringTokenizer
     * skips empty segments, so '/g1/e2/3/open' after the prefix gives exactly g1, e2, 3 and open.
     */
    private static StringTokenizer tokensAfter(String uriData, String prefix) {
        return new StringTokenizer(uriData.substring(uriData.indexOf(prefix) + prefix.length()), "/");
    }


    /**
     * Requires the link to yield at least four tokens, with the third one numeric. Otherwise
     * the activity finishes without opening anything.
     */
    private void parseDeepLink(Uri intent) {

        // A null link returns without calling finish, which leaves this activity open.
        if (intent == null) {
            return;
        }


        StringTokenizer stringTokenizer = null;

        String uriData = intent.toString();

        // The text after the link prefix is split on '/', leaving group id, entity id, entity type and action type as tokens
        if (uriData.contains("app-us.example/zm/#stream/tab")) {

            // A link that matches a prefix but does not contain 'https' leaves the tokenizer null
            // and is finished by the token-count check after the chain.
            if (uriData.contains("https")) {

                // Each region's '/tab' form is tested before its shorter form, because a link that
                // holds the longer prefix also contains the shorter one. Testing the short form
                // first would make 'tab' the first token and shift every field by one.
                stringTokenizer = tokensAfter(uriData, "app-us.example/zm/#stream/tab");

            }


        } else if (uriData.contains("app-us.example/zm/#stream/")) {

            if (uriData.contains("https")) {

                stringTokenizer = tokensAfter(uriData, "app-us.example/zm/#stream/");

            }


        } else if (uriData.contains("app-cn.example/zm/#stream/tab")) {

            if (uriData.contains("https")) {

                stringTokenizer = tokensAfter(uriData, "app-cn.example/zm/#stream/tab");

            }


        } else if (uriData.contains("app-cn.example/zm/#stream/")) {

            if (uriData.contains("https")) {

                stringTokenizer = tokensAfter(uriData, "app-cn.example/zm/#stream/");

            }


        } else if (uriData.contains("app-eu.example/zm/#stream/tab")) {

            if (uriData.contains("https")) {

                stringTokenizer = tokensAfter(uriData, "app-eu.example/zm/#stream/tab");

            }


        } else if (uriData.contains("app-eu.example/zm/#stream/")) {

            if (uriData.contains("https")) {

                stringTokenizer = tokensAfter(uriData, "app-eu.example/zm/#stream/");

            }


        } else if (uriData.contains("app-in.example/zm/#stream/tab")) {

            if (uriData.contains("https")) {

                stringTokenizer = tokensAfter(uriData, "app-in.example/zm/#stream/tab");

            }


        } else if (uriData.contains("app-in.example/zm/#stream/")) {

            if (uriData.contains("https")) {

                stringTokenizer = tokensAfter(uriData, "app-in.example/zm/#stream/");

            }


        } else {
            // Links that match none of the prefixes finish at once.
            finish();
            return;
        }

        if (stringTokenizer == null || stringTokenizer.countTokens() < 4) {
            finish();
            return;
        }

        String groupId = stringTokenizer.nextToken();
        String id = stringTokenizer.nextToken();
        int type;
        try {
            // A non-numeric third token such as 'abc' makes valueOf throw, so the activity
            // finishes instead of crashing.
            type = Integer.valueOf(stringTokenizer.nextToken());
        } catch (NumberFormatException e) {
            finish();
            return;
        }
        String actionType = stringTokenizer.nextToken();


        getIntent().putExtra("detailspopulateType", -1);
        getIntent().putExtra("groupId", groupId);
        getIntent().putExtra("entityId", id);
        getIntent().putExtra("entityType", type);
        getIntent().putExtra("actionType", actionType);


        // 100 is the delay in milliseconds before openStreamEntity finishes the current activity.
        openStreamEntity(100, groupId, id, type, actionType);


    }


    /**
     * Starts MainActivity from the application context, carrying the parsed fields and ISDEEPLINK
     * set to true. Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, and
     * CLEAR_TASK clears any existing task before MainActivity starts.
     */
    public static void openStreamEntity(int delay, String groupId, String id, int type, String actionType) {

        Intent intent = new Intent(StreamsApplication.getAppContext(), MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ISDEEPLINK", true);
        intent.putExtra("detailspopulateType", -1);
        intent.putExtra("groupId", groupId);
        intent.putExtra("entityId", id);
        intent.putExtra("entityType", type);
        intent.putExtra("actionType", actionType);

        StreamsApplication.getAppContext().startActivity(intent);
        // The method reference binds to the activity StreamsApplication reports at this call, not
        // when the delay ends. If that activity is null, the reference throws right here.
        new Handler(Looper.getMainLooper()).postDelayed(StreamsApplication.getCurrentActivity()::finish, delay);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();

        if (SSOManager.INSTANCE.getSdk().getCurrentUser() != null) {

            try {

                // Parsing waits on the token fetch. Only onTokenFetchComplete goes on to handle
                // the link, while a failed fetch or a thrown exception ends with a toast and
                // finish.
                IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).getToken(new IAMTokenCallback() {


                    @Override
                    public void onTokenFetchInitiated() {

                    }

                    @Override
                    public void onTokenFetchComplete(IAMToken iamToken) {

                        handleUri(StreamsDeepLinkingActivity.this, uri);

                    }

                    @Override
                    public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {

                        ToastHelper.makeToastFromText(StreamsApplication.getAppContext(), "Operation not permitted", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                });
            } catch (Exception e) {
                ToastHelper.makeToastFromText(getApplicationContext(), "Operation not permitted", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // Without a user, SplashScreenActivity is started in a cleared task from the current
            // activity, and that activity is then finished. Exceptions here are ignored.
            ToastHelper.makeToastFromText(getApplicationContext(), "Please signin to continue the experience.", Toast.LENGTH_SHORT).show();
            try {
                Activity activity = StreamsApplication.getCurrentActivity();
                Intent intent = new Intent(StreamsApplication.getCurrentActivity(), SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Forwards to the private parseDeepLink on the given activity, which is the route the token
     * callback uses to reach parsing.
     */
    static void handleUri(StreamsDeepLinkingActivity streamsDeepLinkingActivity, Uri uri) {

        streamsDeepLinkingActivity.parseDeepLink(uri);


    }
}
