package com.zoho.mail.streams.main;

import android.app.Activity;

import com.zoho.mail.streams.StreamsApplication;

import app.streams.BaseGroupActivity;
import ui.EntityActivity;

/**
 * Passes a badge request ("count" or "reset") to the content fragment of the screen in front.
 */
class NotificationState {

    private NotificationState() {
    }

    static void update(String state) {
        Activity activity = StreamsApplication.getCurrentActivity();
        if (activity instanceof BaseGroupActivity && ((BaseGroupActivity) activity).contentFragment != null) {
            ((BaseGroupActivity) activity).contentFragment.refreshBadge(state);
        } else if (activity instanceof EntityActivity && ((EntityActivity) activity).entityFragment != null) {
            ((EntityActivity) activity).entityFragment.refreshBadge(state);
        }
    }
}
