/*
 * Shows the mail compose fragment under an app bar that has an up arrow and the compose title. The
 * fragment gets a copy of the launching intent's extras as its arguments, and getComposeFragment
 * exposes it to other code.
 */
package com.zoho.mail.streams.compose.mail;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.mail.streams.R;

import compose.ComposeMailFragment;

/**
 * Mail composer opened from a mail: reply, reply all, forward or edit as new (the intent's
 * entityType), with the original mail in the intent's extras.
 */
public class MailActivity extends AppCompatActivity {

    private ComposeMailFragment composeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.compose);
        // A fragment is added only on first creation. After recreation the fragment manager has
        // already restored it, so it is found again by the same "compose_mail" tag instead of a
        // second copy being added.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            composeFragment = ComposeMailFragment.newInstance(args, 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mail_container, composeFragment, "compose_mail")
                    .commit();
        } else {
            composeFragment = (ComposeMailFragment) getSupportFragmentManager().findFragmentByTag("compose_mail");
        }
    }

    public ComposeMailFragment getComposeFragment() {
        return composeFragment;
    }
}
