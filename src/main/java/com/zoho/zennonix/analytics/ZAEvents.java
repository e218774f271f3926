/*
 * Maps analytics events to numeric ids, with one nested enum per event group, each implementing
 * EventProtocol. Each constant passes its own long id through the enum constructor, and that id is
 * exposed both as the public eventId field and through getValue(). getGroupId() returns the enum's
 * static EventId constant, so every constant of one enum reports the same group id. Nothing
 * changes after class loading and no call order is needed: a caller picks a constant such as
 * ZAEvents.Edit.Note and reads its two ids.
 */
package com.zoho.zennonix.analytics;

/**
 * Has no fields or methods of its own and serves only as a namespace, so the enums are reached as
 * ZAEvents.<Group>.<Event>. Constant names repeat across enums, so the enclosing enum decides
 * which id is reported.
 */
public class ZAEvents {

    /**
     * Layout_Direction.getValue() returns 2087124750473 and getGroupId() returns 2087124750417,
     * the same group id that Preferred_ContentSize_Category returns.
     */
    public enum Trait_Collection implements EventProtocol {
        Layout_Direction(2087124750473L), Preferred_ContentSize_Category(2087124750479L);;
        /**
         * Public and final, so callers may read it directly; it holds the same number getValue()
         * returns and is set exactly once, by the constructor.
         */
        public final long eventId;

        /**
         * The parameter EventId shadows the static field of the same name, so inside this
         * constructor EventId means the argument written beside the constant, not the group id.
         */
        Trait_Collection(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }
        @Override
        public long getGroupId() {
            // No local variable here is named EventId, so the name resolves to the static field
            // below and the result is identical for each constant of the enum.
            return EventId;
        }
        /**
         * A static final long set from a literal is a compile-time constant; methods above may
         * read it because forward-reference limits apply only to initializers.
         */
        public static final long EventId = 2087124750417L;
    }

    /**
     * Edit.Task and FloatingButton.Task are separate constants: the first returns 2141375737636
     * under group 2141375736570, the second 2141617886276 under group 2141617883734.
     */
    public enum Edit implements EventProtocol {
        Task(2141375737636L), Bookmark(2141381282018L), Note(2141375738834L), Event(2141381928688L);;
        public final long eventId;

        /**
         * A constant's id reaches eventId only through this constructor, and no no-argument
         * constructor exists, so a new constant without a long argument does not compile.
         */
        Edit(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }
        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2141375736570L;
    }

    /**
     * Bookmark, Message and Note also appear as constants in other enums with other ids;
     * Rich_Text_View.Note returns 2141381252184, while Edit.Note returns 2141375738834.
     */
    public enum Rich_Text_View implements EventProtocol {
        Bookmark(2141381251762L), Message(2141381251768L), Note(2141381252184L);;
        public final long eventId;

        Rich_Text_View(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }
        @Override
        public long getGroupId() {
            return EventId;
        }
        /**
         * Returned by getGroupId() for Bookmark, Message and Note alike, so only getValue()
         * separates the three.
         */
        public static final long EventId = 2141381247644L;
    }

    /**
     * Names mix lowercase (mark_all_read) and capitalized forms, and valueOf matches names
     * exactly, so Filters.valueOf("Mark_All_Read") throws IllegalArgumentException.
     */
    public enum Filters implements EventProtocol {
        mark_all_read(2141621860813L), Advance_Search(2141366322990L), Task_Filters(2141366335918L), All_View_Filter(2141382744814L), Filtered_By(2141366325048L), Tab_Filters(2141366325044L);;
        public final long eventId;

        Filters(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }
        @Override
        public long getGroupId() {
            return EventId;
        }
        /**
         * mark_all_read.getGroupId() and Tab_Filters.getGroupId() both return 2074957453145.
         */
        public static final long EventId = 2074957453145L;
    }

    /**
     * values() lists constants in declaration order, Interactive first and In_App last, which is
     * not the order of their ids; reordering constants shifts ordinal() but leaves getValue()
     * unchanged.
     */
    public enum Notification implements EventProtocol {
        Interactive(2141382953407L), Feed_Page(2141375631153L), Notification_Icon_Choosen(2141621534579L), Foreground(2141375633001L), Mark_As_Read(2141382969191L), Clear_All(2141617917040L), In_App(2141377699962L);;
        public final long eventId;

        Notification(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }
        @Override
        public long getGroupId() {
            return EventId;
        }
        /**
         * Shared by all constants here, e.g. In_App returns 2141377699962 as its value and this
         * number as its group.
         */
        public static final long EventId = 2088494053749L;
    }

    /**
     * Stream_Android_SignIn_Failed and Stream_Android_SignIn are distinct constants with ids
     * 2141622521422 and 2087543588429, both under group 2087543588427.
     */
    public enum On_SignIn implements EventProtocol {
        Stream_Android_SignIn_Failed(2141622521422L), Stream_Android_SignIn(2087543588429L), Media_Permission(2087543588437L), Picture_Video_Permission(2087543588433L);;
        public final long eventId;

        On_SignIn(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2087543588427L;
    }

    /**
     * Thread_Mail_Item_Selected exists both here (2141002431956, group 2089512248961) and in Mail
     * (2141639906953, group 2141622685946), so the enum a caller chooses changes both reported
     * ids.
     */
    public enum More_Actions implements EventProtocol {
        Permalink_Copied(2089514223091L), Watch_Used(2089514223009L), Likes_Page(2141381151030L), Timeline_Used(2089514223125L), Private_Comment_To_Post_Owner(2141002433168L), Tag_Used(2089512248963L), Share_Used(2141377679924L), Invitees_Permission(2089514223063L), Post_As_New_Used(2140986408840L), Favourite_Used(2089514223123L), Edit_Used(2089512248985L), Thread_Mail_Item_Selected(2141002431956L), Deleted(2089514223021L), Comments_Permission(2089514223119L), Deep_Linking(2141002431152L);;
        public final long eventId;

        More_Actions(long EventId) {
            this.eventId = EventId;
        }
        @Override
        public long getValue() {
            return eventId;
        }
        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2089512248961L;
    }

    /**
     * Comment also has a constant named Like; inside Comment, the simple name Like in an
     * expression means that constant, so this enum must be written ZAEvents.Like there.
     */
    public enum Like implements EventProtocol {
        Liked_From_Detail_Page(2089535068270L), Liked_From_List_Page(2141636830922L);;
        public final long eventId;

        Like(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        /**
         * Liked_From_Detail_Page returns 2089535068270 and Liked_From_List_Page returns
         * 2141636830922, and both report this group.
         */
        public static final long EventId = 2089535068236L;
    }

    /**
     * Nine constants share group 2089535068966, so only getValue() tells them apart. Notes here is
     * plural while Edit and FloatingButton use Note, so a name copied from those enums may not
     * resolve through valueOf.
     */
    public enum Detail_Page_Viewed implements EventProtocol {
        Task(2089536172034L), Mail(2089536172014L), Bookmark(2089535068980L), Message(2089536172126L), list_To_Detail(2141638738228L), Event(2089536172092L), Foreground_To_Detail(2141638739296L), Pust_To_Detail(2141638739292L), Notes(2089536172042L);;
        public final long eventId;

        Detail_Page_Viewed(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2089535068966L;
    }

    /**
     * This group id, 2074957453125, lies in the same numeric run as DEFAULT (2074957453067),
     * Filters (2074957453145) and Invitees (2074957453151); nothing in this class checks ids for
     * overlap, so a new id must be compared by hand.
     */
    public enum Detail_Page_More implements EventProtocol {
        Permalink_Used(2074957453137L), Deleted_a_message(2074957453139L), Deleted_a_task(2074957453131L), Marked_As_Favorite_Unfavorite(2074957453135L), Deleted_a_bookmark(2140986030585L), Deleted_a_mail(2074957453127L), Task_Shared(2074957453143L), Deleted_an_event(2074957453133L), Deleted_a_post(2140986031755L), Deleted_a_note(2074957453129L), Used_Watch_Unwatch(2074957453141L);;
        public final long eventId;

        Detail_Page_More(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2074957453125L;
    }

    /**
     * Comment.Like returns 2141381776980 under group 2089516202685 and has no link to the Like
     * enum, whose group id is 2089535068236.
     */
    public enum Comment implements EventProtocol {
        Text_Copied_From_Comments(2140987045161L), Like(2141381776980L), Reply(2089516202743L), Add_Comment(2089516202719L), Longpress_Delete(2141617772948L);;
        public final long eventId;

        Comment(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2089516202685L;
    }

    /**
     * Each of Add, Remove and View returns its own value, e.g. Remove gives 2087121737317, while
     * getGroupId() gives 2074957453151 for all three.
     */
    public enum Invitees implements EventProtocol {
        Add(2074957453153L), Remove(2087121737317L), View(2141381169662L);;
        public final long eventId;

        Invitees(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2074957453151L;
    }

    /**
     * DEFAULT is an ordinary identifier, since the Java keyword default is lowercase.
     * Text_copied_from_comments here (2074957453123) and Comment.Text_Copied_From_Comments
     * (2140987045161) differ in case and in id.
     */
    public enum DEFAULT implements EventProtocol {
        Sent_a_private_comment_through_interactive_notification(2074957453093L), Message_shared(2074957453113L), Sent_a_reply_through_interactive_notification(2074957453095L), Liked_a_post(2074957453101L), Foreground_notifications_used(2074957453083L), Replied_to_a_mail(2074957453107L), Filtered_mails(2074957453103L), Liked_a_post_through_interactive_notification(2074957453091L), Forwarded_a_mail(2074957453105L), Text_copied_from_comments(2074957453123L), Liked_a_comment_through_interactive_notification(2074957453087L), Commented_through_interactive_notification(2074957453089L), Filtered_messages(2074957453117L), Filtered_tasks(2074957453119L), Replied_to_all_in_a_mail(2074957453109L), More_apps_from_Zoho_tapped(2074957453111L);;
        public final long eventId;

        DEFAULT(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2074957453067L;
    }

    /**
     * Sync_Groups and Sync_Contacts are separate from the Sync enum, and Settings.Contacts
     * (2141617887620) differs from Sync.Contacts (2141379380638). Shake_Enable_Feedback
     * (2141622535040) and Shake_Disable_Feedback (2141622536844) are two constants, not one with a
     * flag.
     */
    public enum Settings implements EventProtocol {
        Signout(2089579705147L), What_Is_Streams(2140986027389L), Account_Settings(2141617887616L), Privacy_Policy(2089579705481L), Take_A_Tour(2089579705625L), Terms_Of_Service(2089579705521L), Privacy_Preferences(2141365930662L), Shake_Disable_Feedback(2141622536844L), Shake_Enable_Feedback(2141622535040L), About_Us(2089579705449L), More_Zoho_Apps(2140993950001L), Sync_Groups(2089579705085L), Contacts(2141617887620L), Feedback(2089579705155L), Close_Account(2141616917493L), App_Permission(2140986429580L), Sync_Contacts(2089579705053L);;
        public final long eventId;

        Settings(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2089579705039L;
    }

    /**
     * Category.getValue() returns 2141377794914, and Category, Contacts and Groups all report
     * group 2141377794100.
     */
    public enum Sync implements EventProtocol {
        Category(2141377794914L), Contacts(2141379380638L), Groups(2141379513992L);;
        public final long eventId;

        Sync(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2141377794100L;
    }

    /**
     * FloatingButton and FloatButton are different enums with different group ids, 2141617883734
     * here and 2088494053771 there, so swapping one for the other changes what is reported.
     */
    public enum FloatingButton implements EventProtocol {
        Task(2141617886276L), Mail(2141617887412L), Message(2141617883738L), Bookmark(2141617887420L), Note(2141617886272L), Event(2141617887416L);;
        public final long eventId;

        FloatingButton(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2141617883734L;
    }

    /**
     * Create_Status.getValue() returns 2141034247221, and group 2141034246825 is shared by all six
     * constants.
     */
    public enum App_Shortcuts implements EventProtocol {
        Create_Status(2141034247221L), Create_Mail(2141617730870L), Create_Task(2141034246995L), Create_Notes(2141034247105L), Create_Bookmark(2141034254973L), Create_Event(2141034254765L);;
        public final long eventId;

        App_Shortcuts(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2141034246825L;
    }

    /**
     * All 14 constants share group 2089455164213; names are matched exactly as spelled, so valueOf
     * needs "MYNOTESFAILED" in full uppercase, while Task or Mail take capitalized forms.
     */
    public enum Creation implements EventProtocol {
        Task(2089455164305L), MYMESSAGECREATEDWITHATTACHMENTSUCCED(2141691494353L), Message(2089455164239L), GROUPNOTESSUCCED(2089470437279L), MYNOTESFAILED(2089471797165L), GROUPMESSAGECREATEDWITHOUTATTACHMENTSUCCED(2141686307924L), MYSTREAM_NOTES_FAILED(2141621828053L), Mail(2089455164251L), Bookmark(2089455164217L), MYMESSAGECREATEDWITHOUTATTACHMENTSUCCED(2141691791459L), Note(2089455164283L), Event(2089455164259L), MAILCREATEDWITHATTACHMENTSUCCED(2141689367471L), GROUPMESSAGECREATEDWITHATTACHMENTSUCCED(2141686307676L);;
        public final long eventId;

        Creation(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2089455164213L;
    }

    /**
     * Fav_Success (2141622551310) and Fav_Failure (2141622558046) are separate constants under
     * group 2141622551304, so the caller selects the outcome by choosing the constant.
     */
    public enum ListPage implements EventProtocol {
        New_stories(2141622697058L), Fav_Success(2141622551310L), Fav_Failure(2141622558046L), List_Via_Like(2141622832342L), Group_Members_View(2141622733114L), List_Via_Invitee(2141622827898L);;
        public final long eventId;

        ListPage(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2141622551304L;
    }

    /**
     * LHS_Task and Advanced_search each contain a constant named Tasks; inside those enums the
     * simple name Tasks in an expression is that constant, so this type is written ZAEvents.Tasks
     * there. GroupLow, for one, returns 2088528120075 under group 2088528120015.
     */
    public enum Tasks implements EventProtocol {
        AllTasksCreatedByMeLow(2088528120047L), GroupInProgress(2088528120067L), AllTasksMyTasksMedium(2088528120025L), AllTasksCreatedByMeHigh(2088528120043L), Group_Ascending(2088528120081L), AllTasksCreatedByMeAscending(2088528120053L), AllTasksMyTasksCompleted(2088528120021L), AllTasksCreatedByMe(2088528120037L), AllTasksMyTasksDelayed(2088528120029L), AllTasksMyTasksInProgress(2088528120019L), AllTasksMyTasksDescending(2088528120035L), AllTasksMyTasksHigh(2088528120023L), AllTasksMyTasksLow(2088528120027L), GroupDelayed(2088528120077L), AllTasksToday(2088528120055L), GroupMedium(2088528120073L), AllTasksThisMonth(2088528120063L), AllTasksCreatedByMeArchieved(2088528120051L), AllTasksThisWeek(2088528120061L), AllTasksCreatedByMeDelayed(2088528120049L), GroupHigh(2088528120071L), AllTasksCreatedByMeFInProgress(2088528120039L), Group_Descending(2088528120083L), AllTasksUpComing(2088528120059L), Group_Archieved(2088528120079L), GroupTasks(2088528120065L), GroupCompleted(2088528120069L), AllTasksCreatedByMeCompleted(2088528120041L), AllTasksMyTasks(2088528120017L), AllTasksCreatedByMeMedium(2088528120045L), AllTasksDelayed(2088528120057L), AllTasksMyTasksAscending(2088528120033L), AllTasksMyTasksArchieved(2088528120031L), GroupLow(2088528120075L);;
        public final long eventId;

        Tasks(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088528120015L;
    }

    /**
     * Holds a single constant, so values() has length one and ProjectExpansion.ordinal() is 0; its
     * group id is 2088528120085.
     */
    public enum Task_Group implements EventProtocol {
        ProjectExpansion(2088528120087L);;
        public final long eventId;

        Task_Group(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088528120085L;
    }

    /**
     * Drawer and Drawer_Layout are separate enums: Drawer.All_Tasks returns 2088528120091 under
     * group 2088528120089, while Drawer_Layout.taskfeed returns 2088494053903 under 2088494053901.
     */
    public enum Drawer implements EventProtocol {
        All_Notes(2088528120095L), All_Tasks(2088528120091L), Home(2088528120093L);;
        public final long eventId;

        Drawer(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088528120089L;
    }

    /**
     * Task_filter_module_viewed returns 2087121737497, and both constants report group
     * 2087121737465.
     */
    public enum Filters_Module implements EventProtocol {
        Task_filter_module_viewed(2087121737497L), Streams_filter_module_viewed(2087121737473L);;
        public final long eventId;

        Filters_Module(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2087121737465L;
    }

    /**
     * Task_Edit.Title_Edited (2141339407688) and Edit.Task (2141375737636) report different
     * groups, 2108987839089 and 2141375736570.
     */
    public enum Task_Edit implements EventProtocol {
        Assignee_Changed(2108987933551L), Title_Edited(2141339407688L), Description_Changed(2108987965943L), Priority_Changed(2108987933553L), Subtask_Added(2108987965945L), Duedate_Changed(2108987965941L), Status_Changed(2108987933559L);;
        public final long eventId;

        Task_Edit(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2108987839089L;
    }

    /**
     * The constant Notes_Group here returns 2088494053981 and is unrelated to the Notes_Group
     * enum, whose only constant returns 2088494053735; inside LHS_Notes the simple name
     * Notes_Group in an expression means this constant.
     */
    public enum LHS_Notes implements EventProtocol {
        Category_Switched_Notes(2140986413966L), Notes_Group(2088494053981L), Notes(2088494053979L);;
        public final long eventId;

        LHS_Notes(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088494053977L;
    }

    /**
     * To_Me returns 2141375242029 and By_Me returns 2141375242025, and each of the six constants
     * reports group 2141375239787.
     */
    public enum Views implements EventProtocol {
        Unread(2141375242729L), Mentions(2141375243743L), Invites(2141621565636L), By_Me(2141375242025L), Favourites(2141375244331L), To_Me(2141375242029L);;
        public final long eventId;

        Views(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2141375239787L;
    }

    /**
     * Its constant Tasks (2088494053911) shares a name with the Tasks enum, so inside LHS_Task an
     * expression such as Tasks.GroupLow would be read through the constant and must instead be
     * written ZAEvents.Tasks.GroupLow.
     */
    public enum LHS_Task implements EventProtocol {
        Tasks(2088494053911L), Category_switched_tasks(2140986414388L), TaskGroup(2088494053913L);;
        public final long eventId;

        LHS_Task(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088494053909L;
    }

    /**
     * Each name is one flat constant; no method here builds ToMeLike from separate parts, so
     * callers pick the constant directly. ToMeLike returns 2088494053939 under group
     * 2088494053937.
     */
    public enum Streams implements EventProtocol {
        ToMeComment(2088494053943L), ToMeLike(2088494053939L), ByMeComment(2088494053967L), ByMeInvitee(2088494053965L), MentionsComment(2088494053955L), FavoritesComment(2088494053961L), FavoritesLike(2088494053957L), FavoritesInvitee(2088494053959L), ToMeInvitee(2088494053941L), UnreadLike(2088494053945L), MentionsLike(2088494053951L), MentionsInvitee(2088494053953L), UnreadComment(2088494053949L), UnreadInvitee(2088494053947L), ByMeLike(2088494053963L);;
        public final long eventId;

        Streams(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088494053937L;
    }

    /**
     * The constant Streams (2088528120155) shares a name with the Streams enum; inside LHS_Streams
     * the simple name Streams in an expression is this constant.
     */
    public enum LHS_Streams implements EventProtocol {
        Streams(2088528120155L), Streams_Groups(2088528120157L);;
        public final long eventId;

        LHS_Streams(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088528120153L;
    }

    /**
     * A single constant, GroupExpansion, returning 2088528120161 under group 2088528120159.
     */
    public enum Streams_Group implements EventProtocol {
        GroupExpansion(2088528120161L);;
        public final long eventId;

        Streams_Group(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088528120159L;
    }

    /**
     * Casing differs between constants, taskfeed versus Notesfeed and Streamsfeed, and valueOf is
     * case-sensitive, so valueOf("Taskfeed") throws IllegalArgumentException.
     */
    public enum Drawer_Layout implements EventProtocol {
        Notesfeed(2088494053905L), taskfeed(2088494053903L), Streamsfeed(2088494053907L);;
        public final long eventId;

        Drawer_Layout(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088494053901L;
    }

    /**
     * Notes_Viewed and Streams_Viewed also exist in Groups_module with other ids:
     * Overall_Entity.Notes_Viewed returns 2087121737393 under group 2087121737333,
     * Groups_module.Notes_Viewed returns 2087121737453 under 2087121737427.
     */
    public enum Overall_Entity implements EventProtocol {
        Notes_Viewed(2087121737393L), Streams_Viewed(2087121737341L), More_Viewed(2087121737415L), Tasks_Viewed(2087121737357L), Search_Viewed(2087121737401L);;
        public final long eventId;

        Overall_Entity(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2087121737333L;
    }

    /**
     * Two constants under group 2108722941839; Database_Reset_Performed returns 2108722959137.
     */
    public enum Core_Data_Group implements EventProtocol {
        Database_Loaded_Without_Reset(2108722959133L), Database_Reset_Performed(2108722959137L);;
        public final long eventId;

        Core_Data_Group(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2108722941839L;
    }

    /**
     * Tag_Choosen returns 2088494053971, and all three constants report group 2088494053969.
     */
    public enum Tags implements EventProtocol {
        Tag_Choosen(2088494053971L), Tags_Result(2088494053975L), Tag_PopUp(2088494053973L);;
        public final long eventId;

        Tags(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088494053969L;
    }

    /**
     * Projects_viewed returns 2074957453169 and Books_viewed 2074957453167, both under group
     * 2074957453165.
     */
    public enum J_DEFAULT implements EventProtocol {
        Projects_viewed(2074957453169L), Books_viewed(2074957453167L);;
        public final long eventId;

        J_DEFAULT(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2074957453165L;
    }

    /**
     * Names are all uppercase, so valueOf needs exact strings such as "MY_TASKS"; TODAYS_TASKS
     * returns 2140986109989 under group 2140986108779.
     */
    public enum Filter_Groups implements EventProtocol {
        MY_TASKS(2140986110289L), TASKS_FILTER_USED(2140986404438L), TODAYS_TASKS(2140986109989L), DELAYED_TASKS(2140986110127L), MONTHS_TASKS(2140986110283L), FAVORITE_FILTER_USED(2140986109631L), ALL_FILTER_USED(2140986404186L), LINK_FILTER_USED(2140986404570L), TASK_GROUPS(2140986122385L), UPCOMING_TASKS(2140986110205L), MY_NOTES(2140986110599L), WEEKS_TASKS(2140986110209L), INVITES_FILTER_USED(2140986109501L), TOME_FILTER_USED(2140986109169L), MAIL_FILTER_USED(2140986404496L), UNREAD_FILTER_USED(2140986109249L), SHARED_TO_ME(2140986110439L), BYME_FILTER_USED(2140986109099L), FAVOURITE_NOTES(2140986110433L), CREATED_BY_ME(2140986109981L), NOTES_FILTER_USED(2140986404342L), MENTION_FILTER_USED(2140986109507L), EVENTS_FILTER_USED(2140986404432L), NOTE_GROUPS(2140986121713L), STATUS_FILTER_USED(2140986404294L);;
        public final long eventId;

        Filter_Groups(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2140986108779L;
    }

    /**
     * One constant is named FloatButton, like its enum; from outside it is reached as
     * FloatButton.FloatButton and returns 2088494053859, and inside this enum the simple name
     * FloatButton in an expression means that constant.
     */
    public enum FloatButton implements EventProtocol {
        StreamsNoteCreation(2088494053775L), GroupMessageWithoutAttachmentError(2088494053877L), MessageCreationGroupChosen(2088494053817L), NotesCreationColorChosen(2088494053841L), BookMarksCreationGroupChosen(2088494053815L), MYTaskCreatedWithoutAttachmentError(2088494053825L), GrouoTaskCreatedWithoutAttachment(2088494053829L), FloatButton(2088494053859L), GroupTaskCreatedWithAttachment(2088494053827L), MessageTabAccessed(2088494053891L), EventsCreationGroupChosen(2088494053813L), GroupNoteCreationError(2088494053853L), NotesCreationGroupChosen(2088494053811L), NoNetWorkMessageAttachmentFailed(2088494053861L), StreamsTaskCreation(2088494053779L), GroupMessageWithAttachment(2088494053867L), BookMarkedTabAccessed(2088494053899L), MYTaskCreatedWithAttachmentError(2088494053823L), MYNotesCreated(2088494053845L), NoteTabAccessed(2088494053893L), TaskCreatedAttached(2088494053835L), NoNetworkNotesCreationFailed(2088494053849L), EventCreationGroupChosen(2088494053879L), GroupMessageWithAttachmentError(2088494053869L), MyEventCreated(2088494053887L), StreamsMailCreation(2088494053783L), GroupTaskCreatedWithAttachmentError(2088494053831L), MyMessageWithAttachmentError(2088494053865L), MyMessageWithoutAttachment(2088494053871L), StreamsBookMarkCreation(2088494053781L), GroupNotesCreated(2088494053847L), TaskCreationAttachmentFailedDismiss(2088494053837L), NotesCreationNotColorChosen(2088494053843L), GroupEventCreated(2088494053885L), TaskTabAccessed(2088494053897L), MyMessageWithoutAttachmentError(2088494053873L), MailTabAccessed(2088494053889L), StreamsEventCreation(2088494053777L), MyNoteCreationError(2088494053851L), GroupMessageWithoutAttachment(2088494053875L), StreamsStatusCreation(2088494053855L), GroupTaskCreatedWithoutAttachmentError(2088494053833L), EventTabAccessed(2088494053895L), MYTaskCreatedWithoutAttachment(2088494053821L), TaskCreationGroupChosen(2088494053809L), MyEventError(2088494053883L), MYTaskCreatedWithAttachment(2088494053819L), NotesCreationColorChosenDialog(2088494053839L), MessageCreationWithAttached(2088494053857L), GroupEventError(2088494053881L), StreamsMessageCreation(2088494053773L), MyMessageWithAttachment(2088494053863L);;
        public final long eventId;

        FloatButton(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088494053771L;
    }

    /**
     * Five constants under group 2091503861999, each with its own value, so the calling code
     * chooses the constant to match the result it observed.
     */
    public enum CUSTOMFEEDBACKGROUP implements EventProtocol {
        FEEDBACKSENTFROMWEBLOGINVIEW(2091505994003L), FAILEDTOSENDFROMWEBLOGINVIEW(2091505994005L), DIDOPENFEEDBACKFROMWEBLOGINVIEW(2091505994011L), DIDFAILTOOPENFEEDBACKFROMWEBLOGINVIEW(2091505994013L), DIDCANCELFEEDBACKFROMWEBLOGINVIEW(2091505994015L);;
        public final long eventId;

        CUSTOMFEEDBACKGROUP(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2091503861999L;
    }

    /**
     * The constants Filters (2110979199879) and Tasks (2108988054167) share names with the Filters
     * and Tasks enums; inside Advanced_search those simple names in expressions mean these
     * constants. All report group 2108987965949.
     */
    public enum Advanced_search implements EventProtocol {
        Bookmarks(2108988085151L), Filters(2110979199879L), Tasks(2108988054167L), Messages(2108988085155L), Events(2108988054169L), Mails(2108988054163L), General(2108988054161L), Notes(2108988054165L);;
        public final long eventId;

        Advanced_search(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2108987965949L;
    }

    /**
     * The enum name Mail also appears as a constant in Detail_Page_Viewed, Creation and
     * FloatingButton. Mail_Compose returns 2141622687962 under group 2141622685946.
     */
    public enum Mail implements EventProtocol {
        Mail_Feedback_Used(2141622688264L), Mail_Reply_All_Used(2141622687478L), Mail_Edit_Us_Used(2141622687966L), Mail_Replied(2141622687472L), Thread_Mail_Item_Selected(2141639906953L), Mail_Forwarded(2141622687758L), Mail_Compose(2141622687962L);;
        public final long eventId;

        Mail(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2141622685946L;
    }

    /**
     * Task_Viewed here is singular while Overall_Entity uses Tasks_Viewed, so names are not
     * interchangeable between the two enums; all four report group 2087121737427.
     */
    public enum Groups_module implements EventProtocol {
        Notes_Viewed(2087121737453L), Streams_Viewed(2087121737435L), Bookmarks_Viewed(2087121737459L), Task_Viewed(2087121737443L);;
        public final long eventId;

        Groups_module(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2087121737427L;
    }

    /**
     * All names are lowercase, so valueOf("Bold_Used") throws IllegalArgumentException; bold_used
     * returns 2108345169425 under group 2108345142219.
     */
    public enum NotesEdit implements EventProtocol {
        underline_used(2108345207401L), inline_image_inserted(2108345229165L), unordered_list_used(2108345229163L), right_align_used(2108345210901L), left_align_used(2108345207403L), center_align_used(2108345210905L), italics_used(2108345169429L), bold_used(2108345169425L), strike_through_used(2108345210907L), ordered_list_used(2108345210909L);;
        public final long eventId;

        NotesEdit(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2108345142219L;
    }

    /**
     * A single constant, Other_User_Profile_Visited, returning 2141383029619 under group
     * 2141383029615.
     */
    public enum User_Activities implements EventProtocol {
        Other_User_Profile_Visited(2141383029619L);;
        public final long eventId;

        User_Activities(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2141383029615L;
    }

    /**
     * A single constant, From_Home, returning 2088494053921 under group 2088494053919.
     */
    public enum Streams_Feed_Page implements EventProtocol {
        From_Home(2088494053921L);;
        public final long eventId;

        Streams_Feed_Page(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088494053919L;
    }

    /**
     * A single constant, BookExpansion, returning 2088494053735 under group 2088494053733;
     * unrelated to the constant LHS_Notes.Notes_Group.
     */
    public enum Notes_Group implements EventProtocol {
        BookExpansion(2088494053735L);;
        public final long eventId;

        Notes_Group(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2088494053733L;
    }

    /**
     * Three constants under group 2074957453157; Today_Widget_Loaded, for example, returns
     * 2074957453163.
     */
    public enum J_APPEX implements EventProtocol {
        Action_Extension_Loaded(2074957453159L), Today_Widget_Loaded(2074957453163L), Share_Extension_Loaded(2074957453161L);;
        public final long eventId;

        J_APPEX(long EventId) {
            this.eventId = EventId;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return EventId;
        }
        public static final long EventId = 2074957453157L;
    }

}
