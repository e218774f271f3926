/*
 * Shows an about screen: text rendered from an HTML string resource, a version line formatted from
 * a fixed version name, a link that opens a developer page in the store, and a toolbar back
 * button.
 */
package com.zoho.mail.streams.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.zennonix.analytics.SettingsEvents;
import com.zoho.mail.streams.R;

import app.ui.AnalyticsTracker;

public class SettingsSupportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_support);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.aboutUs));

        ((TextView)findViewById(R.id.txtAboutus))
                .setText(Html.fromHtml(getResources().getString(R.string.aboutUsContent)));

        String versionName = "2.2.27";
        ((TextView)findViewById(R.id.version_name)).setText(String.format(getResources().getString(R.string.version_info), versionName));

        // Logs the more-apps event before launching. If no activity can handle the view intent,
        // the ActivityNotFoundException is caught and the tap does nothing further.
        findViewById(R.id.more_aps_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.INSTANCE.trackEvent(SettingsEvents.more_apps);
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
        // The navigation icon behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
    }

}
