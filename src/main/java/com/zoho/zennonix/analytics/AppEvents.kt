/*
 * String constants for custom analytics events, one object per event group. Screens pass these
 * values to the tracker as they stand, so changing a value changes the recorded event name.
 */
package com.zoho.zennonix.analytics

// The app's custom events, one holder per event group. Every value is "eventName-groupName", the
// form that AnalyticsTracker.trackEvent hands to CustomEventTracker.logEventFromNames.

object CreationEvents {
    /**
     * The key status logs the event "Message", not "Status".
     */
    const val status = "Message-Creation"
    const val mail = "Mail-Creation"
    const val bookmark = "Bookmark-Creation"
    const val note = "Note-Creation"
    const val event = "Event-Creation"
    const val task = "Task-Creation"
}

/**
 * Deletions made from the more-actions menu of a detail page; each entity type has its own event.
 */
object DetailPageMoreEvents {
    const val deletedMail = "Deleted_a_mail-Detail_Page_More"
    const val deletedBookmark = "Deleted_a_bookmark-Detail_Page_More"
    const val deletedPost = "Deleted_a_post-Detail_Page_More"
    const val deletedNote = "Deleted_a_note-Detail_Page_More"
    const val deletedTask = "Deleted_a_task-Detail_Page_More"
    const val deletedMessage = "Deleted_a_message-Detail_Page_More"
    const val deletedEvent = "Deleted_an_event-Detail_Page_More"
}

/**
 * Each tap on a floating compose button records the kind of item it starts.
 */
object FloatingButtonEvents {
    const val mail = "Mail-FloatingButton"
    const val event = "Event-FloatingButton"
    const val note = "Note-FloatingButton"
    const val task = "Task-FloatingButton"
    const val message = "Message-FloatingButton"
    const val bookmark = "Bookmark-FloatingButton"
}

/**
 * Every value in these holders contains exactly one hyphen, so the event part and the group part
 * split at that hyphen.
 */
object MoreActionsEvents {
    const val permalink_copied = "Permalink_Copied-More_Actions"
    const val watch_used = "Watch_Used-More_Actions"
    const val timeline_used = "Timeline_Used-More_Actions"
    const val private_comment = "Private_Comment_To_Post_Owner-More_Actions"
    const val tag_used = "Tag_Used-More_Actions"
    const val invitees_permission = "Invitees_Permission-More_Actions"
    const val post_as_new_used = "Post_As_New_Used-More_Actions"
    const val edit_used = "Edit_Used-More_Actions"
    const val comments_permission = "Comments_Permission-More_Actions"
    const val deep_linking = "Deep_Linking-More_Actions"
}

/**
 * Turning shake feedback off and turning it on are separate events rather than one toggle event.
 */
object SettingsEvents {
    const val signout = "Signout-Settings"
    const val what_is_streams = "What_Is_Streams-Settings"
    const val account_settings = "Account_Settings-Settings"
    const val privacy_policy = "Privacy_Policy-Settings"
    const val take_a_tour = "Take_A_Tour-Settings"
    const val terms_of_service = "Terms_Of_Service-Settings"
    const val shake_disable_feedback = "Shake_Disable_Feedback-Settings"
    const val shake_enable_feedback = "Shake_Enable_Feedback-Settings"
    const val about_us = "About_Us-Settings"
    const val more_apps = "More_Apps-Settings"
    const val sync_groups = "Sync_Groups-Settings"
    const val contacts = "Contacts-Settings"
    const val feedback = "Feedback-Settings"
    const val close_account = "Close_Account-Settings"
    const val app_permission = "App_Permission-Settings"
    const val sync_contacts = "Sync_Contacts-Settings"
}

/**
 * Each edited field of a task has its own event, so a single save can record several.
 */
object TaskEditEvents {
    const val assigneeChanged = "Assignee_Changed-Task_Edit"
    const val descriptionChanged = "Description_Changed-Task_Edit"
    const val priorityChanged = "Priority_Changed-Task_Edit"
    const val duedateChanged = "Duedate_Changed-Task_Edit"
}
