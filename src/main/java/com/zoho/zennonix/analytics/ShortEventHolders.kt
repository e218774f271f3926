@file:Suppress("ClassName")

package com.zoho.zennonix.analytics

// Event holders that the app's files name by their short generated names; values as in
// AppEvents.kt ("eventName-groupName").

/** Sign-in result (OnBoardingActivity). */
object a0_2 {
    const val a = "Stream_Android_SignIn-On_SignIn"
    const val b = "Stream_Android_SignIn_Failed-On_SignIn"
}

/** Task filter choices (TaskFilterFragment). */
object e0_2 {
    const val a = "In_Progress-Task_Filters"
    const val b = "Ascending-Task_Filters"
    const val c = "Delayed-Task_Filters"
    const val d = "Medium-Task_Filters"
    const val e = "Descending-Task_Filters"
    const val f = "Archived-Task_Filters"
    const val g = "Completed-Task_Filters"
    const val h = "High-Task_Filters"
}

/** Stream view tabs (StreamsTabListener, tab group 0). */
object f0_2 {
    const val a = "Mentions-Views"
    const val b = "By_Me-Views"
    const val c = "Invites-Views"
    const val d = "To_Me-Views"
    const val e = "Favourites-Views"
    const val f = "Unread-Views"
}

/** Compose opened from an app shortcut (ComposeActivity). */
object i_2 {
    const val a = "Create_Status-App_Shortcuts"
    const val b = "Create_Mail-App_Shortcuts"
    const val c = "Create_Task-App_Shortcuts"
    const val d = "Create_Notes-App_Shortcuts"
    const val e = "Create_Bookmark-App_Shortcuts"
    const val f = "Create_Event-App_Shortcuts"
}

/** Comments (CommentsAdapter, FeedAttachmentView). */
object j_2 {
    const val a = "Text_Copied_From_Comments-Comment"
    const val b = "Like-Comment"
    const val c = "Add_Comment-Comment"
    const val d = "Reply-Comment"
    const val e = "Longpress_Delete-Comment"
}

/** Detail page viewed (CommentsActivity, FeedViewHolder, MainActivity). */
object m_2 {
    const val a = "Task-Detail_Page_Viewed"
    const val b = "Mail-Detail_Page_Viewed"
    const val c = "Bookmark-Detail_Page_Viewed"
    const val d = "Message-Detail_Page_Viewed"
    const val e = "list_To_Detail-Detail_Page_Viewed"
    const val f = "Event-Detail_Page_Viewed"
    const val g = "Pust_To_Detail-Detail_Page_Viewed"
    const val h = "Notes-Detail_Page_Viewed"
}

/** Entity filter and the task and notes tabs (StreamsPagerAdapter, StreamsTabListener). */
object n_2 {
    const val a = "Task_Tab_7-Entity_Tabs"
    const val b = "Tasks_Viewed-Entity_Tabs"
    const val c = "Task_Tab_2-Entity_Tabs"
    const val d = "Task_Tab_3-Entity_Tabs"
    const val e = "Task_Tab_6-Entity_Tabs"
    const val f = "All_Viewed-Entity_Tabs"
    const val g = "Bookmarks_Viewed-Entity_Tabs"
    const val i = "Task_Tab_4-Entity_Tabs"
    const val j = "Notes_Tab_3-Entity_Tabs"
    const val k = "Task_Tab_5-Entity_Tabs"
    const val m = "Mails_Viewed-Entity_Tabs"
    const val n = "Notes_Tab_2-Entity_Tabs"
    const val o = "Notes_Tab_1-Entity_Tabs"
    const val p = "Task_Tab_1-Entity_Tabs"
    const val q = "Notes_Viewed-Entity_Tabs"
    const val r = "Events_Viewed-Entity_Tabs"
    const val s = "Messages_Viewed-Entity_Tabs"
}

/** Mark all read (MarkAllReadCallback). */
object o_2 {
    const val a = "mark_all_read-Filters"
}

/** Invitees from the detail or the list page (FooterActionView). */
object q_2 {
    const val a = "Invitees_From_Detail_Page-Invitees"
    const val b = "Invitees_From_List_Page-Invitees"
}

/** Notes in the side menu (BaseGroupActivity). */
object r_2 {
    const val a = "Category_Switched_Notes-LHS_Notes"
    const val b = "Notes_Group-LHS_Notes"
    const val c = "Notes-LHS_Notes"
}

/** Streams in the side menu (BaseGroupActivity). */
object s_2 {
    const val a = "Streams-LHS_Streams"
    const val b = "Streams_Groups-LHS_Streams"
}

/** Tasks in the side menu (BaseGroupActivity). */
object t_2 {
    const val a = "Tasks-LHS_Task"
    const val b = "Category_switched_tasks-LHS_Task"
    const val c = "TaskGroup-LHS_Task"
}

/** Likes from the detail or the list page (FooterActionView). */
object u_2 {
    const val a = "Liked_From_Detail_Page-Like"
    const val b = "Liked_From_List_Page-Like"
}

/** Favourites and members from the list page (FeedsFragment, FavoriteUpdateCallback, MainGroupsView). */
object v_2 {
    const val a = "New_stories-ListPage"
    const val b = "Fav_Success-ListPage"
    const val c = "Fav_Failure-ListPage"
    const val d = "Group_Members_View-ListPage"
}

/** Mail actions (MailView, SendMailService). */
object w_2 {
    const val a = "Mail_Feedback_Used-Mail"
    const val b = "Mail_Reply_All_Used-Mail"
    const val c = "Mail_Edit_Us_Used-Mail"
    const val d = "Mail_Replied-Mail"
    const val e = "Thread_Mail_Item_Selected-Mail"
    const val f = "Mail_Forwarded-Mail"
    const val g = "Mail_Compose-Mail"
}
