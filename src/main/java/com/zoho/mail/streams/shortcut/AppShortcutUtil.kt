/*
 * Kotlin extension functions on Context that publish and clear the app's dynamic launcher
 * shortcuts. createShortcut builds four shortcuts (task, event, status, note). Each one opens
 * ComposeActivity with an entityType extra that picks what is composed. It then installs all four
 * in one call. removeShortcut clears every dynamic shortcut that was installed. Both functions do
 * nothing below API 25 (N_MR1), where the shortcut APIs do not exist.
 */
package com.zoho.mail.streams.shortcut

import android.content.Context
import com.zoho.mail.jambav.util.Constants
import com.zoho.mail.streams.R
import com.zoho.mail.streams.StreamsApplication
import com.zoho.mail.streams.compose.ComposeActivity
import java.util.Arrays

/**
 * Method is used to create the app shortcuts.
 **/
fun Context.createShortcut() {
    // ShortcutManager and ShortcutInfo arrived in API 25. On older devices this guard makes the
    // whole function a silent no-op.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
        val shortcutManager = getSystemService(android.content.pm.ShortcutManager::class.java)
        // The id "task" is the shortcut's identity within the app, so a later call with the same
        // id updates this entry instead of adding a second one. Labels come from the application
        // instance's resources rather than this context. The intent needs an action, here MAIN,
        // for the builder to accept it.
        val shortCutTask = android.content.pm.ShortcutInfo.Builder(this, "task")
                .setShortLabel(StreamsApplication.getInstance().resources.getString(R.string.task))
                .setLongLabel(StreamsApplication.getInstance().resources.getString(R.string.newTask))
                .setIcon(android.graphics.drawable.Icon.createWithResource(this, R.drawable.task_app_shortcut))
                .setIntent(android.content.Intent("android.intent.action.MAIN", android.net.Uri.EMPTY, this, ComposeActivity::class.java)
                        .setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("entityType", Constants.ENTITY_TYPE_TASK)
                        .putExtra("from_app_shortcut", "0"))
                .build()

        // Built the same way as the task shortcut, differing only in its id, labels, icon and the
        // ENTITY_TYPE_EVENT extra.
        val shortCutEvent = android.content.pm.ShortcutInfo.Builder(this, "event")
                .setShortLabel(StreamsApplication.getInstance().resources.getString(R.string.event))
                .setLongLabel(StreamsApplication.getInstance().resources.getString(R.string.NewEvents))
                .setIcon(android.graphics.drawable.Icon.createWithResource(this, R.drawable.events_app_shortcut))
                .setIntent(android.content.Intent("android.intent.action.MAIN", android.net.Uri.EMPTY, this, ComposeActivity::class.java)
                        .setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("entityType", Constants.ENTITY_TYPE_EVENT)
                        .putExtra("from_app_shortcut", "0"))
                .build()

        // The "status" shortcut takes its short label from R.string.message and passes
        // ENTITY_TYPE_STATUS.
        val shortCutStatus = android.content.pm.ShortcutInfo.Builder(this, "status")
                .setShortLabel(StreamsApplication.getInstance().resources.getString(R.string.message))
                .setLongLabel(StreamsApplication.getInstance().resources.getString(R.string.newStatus))
                .setIcon(android.graphics.drawable.Icon.createWithResource(this, R.drawable.status_app_shortcut))
                .setIntent(android.content.Intent("android.intent.action.MAIN", android.net.Uri.EMPTY, this, ComposeActivity::class.java)
                        .setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("entityType", Constants.ENTITY_TYPE_STATUS)
                        .putExtra("from_app_shortcut", "0"))
                .build()

        // The note shortcut is the last of the four and passes ENTITY_TYPE_NOTE.
        val shortCutNote = android.content.pm.ShortcutInfo.Builder(this, "note")
                .setShortLabel(StreamsApplication.getInstance().resources.getString(R.string.note))
                .setLongLabel(StreamsApplication.getInstance().resources.getString(R.string.newNote))
                .setIcon(android.graphics.drawable.Icon.createWithResource(this, R.drawable.notes_app_shortcut))
                .setIntent(android.content.Intent("android.intent.action.MAIN", android.net.Uri.EMPTY, this, ComposeActivity::class.java)
                        .setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("entityType", Constants.ENTITY_TYPE_NOTE)
                        .putExtra("from_app_shortcut", "0"))
                .build()
        // Setting dynamicShortcuts replaces the whole dynamic set, so repeated calls leave exactly
        // these four, in this list order.
        shortcutManager.dynamicShortcuts = Arrays.asList(shortCutTask, shortCutEvent, shortCutStatus, shortCutNote)
    }

}

/**
 * Method used to remove the app shortcuts
 */
fun Context.removeShortcut() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
        val shortcutManager = getSystemService(android.content.pm.ShortcutManager::class.java)
        // Only dynamic shortcuts are removed. Shortcuts the user has pinned to the launcher are
        // not affected by this call.
        shortcutManager.removeAllDynamicShortcuts()
    }

}
