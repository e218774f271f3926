package com.zoho.mail.streams.compose;

import android.os.Bundle;

/**
 * Forwards a task to another group ("post as new"). The screen and the send are those of
 * PANStatusActivity; the caller passes the task's title under "title", which is shown as the
 * quoted content in place of a status text.
 */
public class PANTaskActivity extends PANStatusActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("summary", getIntent().getStringExtra("title"));
        super.onCreate(savedInstanceState);
    }
}
