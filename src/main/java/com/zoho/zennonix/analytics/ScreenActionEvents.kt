package com.zoho.zennonix.analytics

// More of the app's custom events, for actions on its screens, one holder per event group; values
// as in AppEvents.kt ("eventName-groupName").

/** Sign-in result (OnBoardingActivity). */
object SignInEvents {
    const val signIn = "Stream_Android_SignIn-On_SignIn"
    const val signInFailed = "Stream_Android_SignIn_Failed-On_SignIn"
}

/** Task filter choices (TaskFilterFragment). */
object TaskFilterEvents {
    const val inProgress = "In_Progress-Task_Filters"
    const val ascending = "Ascending-Task_Filters"
    const val delayed = "Delayed-Task_Filters"
    const val medium = "Medium-Task_Filters"
    const val descending = "Descending-Task_Filters"
    const val archived = "Archived-Task_Filters"
    const val completed = "Completed-Task_Filters"
    const val high = "High-Task_Filters"
}

/** Stream view tabs (StreamsTabListener, tab group 0). */
object StreamViewEvents {
    const val mentions = "Mentions-Views"
    const val byMe = "By_Me-Views"
    const val invites = "Invites-Views"
    const val toMe = "To_Me-Views"
    const val favourites = "Favourites-Views"
    const val unread = "Unread-Views"
}

/** Compose opened from an app shortcut (ComposeActivity). */
object AppShortcutEvents {
    const val createStatus = "Create_Status-App_Shortcuts"
    const val createMail = "Create_Mail-App_Shortcuts"
    const val createTask = "Create_Task-App_Shortcuts"
    const val createNotes = "Create_Notes-App_Shortcuts"
    const val createBookmark = "Create_Bookmark-App_Shortcuts"
    const val createEvent = "Create_Event-App_Shortcuts"
}

/** Comments (CommentsAdapter, FeedAttachmentView). */
object CommentEvents {
    const val textCopiedFromComments = "Text_Copied_From_Comments-Comment"
    const val like = "Like-Comment"
    const val addComment = "Add_Comment-Comment"
    const val reply = "Reply-Comment"
    const val longpressDelete = "Longpress_Delete-Comment"
}

/** Detail page viewed (CommentsActivity, FeedViewHolder, MainActivity). */
object DetailPageViewedEvents {
    const val task = "Task-Detail_Page_Viewed"
    const val mail = "Mail-Detail_Page_Viewed"
    const val bookmark = "Bookmark-Detail_Page_Viewed"
    const val message = "Message-Detail_Page_Viewed"
    const val listToDetail = "list_To_Detail-Detail_Page_Viewed"
    const val event = "Event-Detail_Page_Viewed"
    const val pushToDetail = "Pust_To_Detail-Detail_Page_Viewed"
    const val notes = "Notes-Detail_Page_Viewed"
}

/** Entity filter and the task and notes tabs (StreamsPagerAdapter, StreamsTabListener). */
object EntityTabEvents {
    const val taskTab7 = "Task_Tab_7-Entity_Tabs"
    const val tasksViewed = "Tasks_Viewed-Entity_Tabs"
    const val taskTab2 = "Task_Tab_2-Entity_Tabs"
    const val taskTab3 = "Task_Tab_3-Entity_Tabs"
    const val taskTab6 = "Task_Tab_6-Entity_Tabs"
    const val allViewed = "All_Viewed-Entity_Tabs"
    const val bookmarksViewed = "Bookmarks_Viewed-Entity_Tabs"
    const val taskTab4 = "Task_Tab_4-Entity_Tabs"
    const val notesTab3 = "Notes_Tab_3-Entity_Tabs"
    const val taskTab5 = "Task_Tab_5-Entity_Tabs"
    const val mailsViewed = "Mails_Viewed-Entity_Tabs"
    const val notesTab2 = "Notes_Tab_2-Entity_Tabs"
    const val notesTab1 = "Notes_Tab_1-Entity_Tabs"
    const val taskTab1 = "Task_Tab_1-Entity_Tabs"
    const val notesViewed = "Notes_Viewed-Entity_Tabs"
    const val eventsViewed = "Events_Viewed-Entity_Tabs"
    const val messagesViewed = "Messages_Viewed-Entity_Tabs"
}

/** Mark all read (MarkAllReadCallback). */
object FilterEvents {
    const val markAllRead = "mark_all_read-Filters"
}

/** Invitees from the detail or the list page (FooterActionView). */
object InviteeEvents {
    const val inviteesFromDetailPage = "Invitees_From_Detail_Page-Invitees"
    const val inviteesFromListPage = "Invitees_From_List_Page-Invitees"
}

/** Notes in the side menu (BaseGroupActivity). */
object SideMenuNotesEvents {
    const val categorySwitchedNotes = "Category_Switched_Notes-LHS_Notes"
    const val notesGroup = "Notes_Group-LHS_Notes"
    const val notes = "Notes-LHS_Notes"
}

/** Streams in the side menu (BaseGroupActivity). */
object SideMenuStreamsEvents {
    const val streams = "Streams-LHS_Streams"
    const val streamsGroups = "Streams_Groups-LHS_Streams"
}

/** Tasks in the side menu (BaseGroupActivity). */
object SideMenuTasksEvents {
    const val tasks = "Tasks-LHS_Task"
    const val categorySwitchedTasks = "Category_switched_tasks-LHS_Task"
    const val taskGroup = "TaskGroup-LHS_Task"
}

/** Likes from the detail or the list page (FooterActionView). */
object LikeEvents {
    const val likedFromDetailPage = "Liked_From_Detail_Page-Like"
    const val likedFromListPage = "Liked_From_List_Page-Like"
}

/** Favourites and members from the list page (FeedsFragment, FavoriteUpdateCallback, MainGroupsView). */
object ListPageEvents {
    const val newStories = "New_stories-ListPage"
    const val favSuccess = "Fav_Success-ListPage"
    const val favFailure = "Fav_Failure-ListPage"
    const val groupMembersView = "Group_Members_View-ListPage"
}

/** Mail actions (MailView, SendMailService). */
object MailEvents {
    const val mailFeedbackUsed = "Mail_Feedback_Used-Mail"
    const val mailReplyAllUsed = "Mail_Reply_All_Used-Mail"
    const val mailEditAsNewUsed = "Mail_Edit_Us_Used-Mail"
    const val mailReplied = "Mail_Replied-Mail"
    const val threadMailItemSelected = "Thread_Mail_Item_Selected-Mail"
    const val mailForwarded = "Mail_Forwarded-Mail"
    const val mailCompose = "Mail_Compose-Mail"
}
