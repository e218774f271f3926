/*
 * Defines, as static final strings, the table names, column names and SQL scripts of the app's
 * local SQLite store: CREATE TABLE statements for each table, and ALTER TABLE statements that add
 * columns to tables built from older layouts. Each create script joins "CREATE TABLE " with a
 * table-name constant and literal column text, so it is a compile-time constant that Java copies
 * into each class that reads it, and a change here reaches those callers only when they are
 * recompiled. Column names inside the scripts are written as literals, not taken from the column
 * constants, so the two stay in step only by matching spelling. The alter statements add columns
 * that the create scripts already declare, so for a given table a caller runs either the create
 * script on a new store or the needed alters on an old one, not both.
 */
package com.zoho.mail.streams.db;

/**
 * <p>
 * Table names, column names and table scripts of the local database.
 * </p>
 */
public class DataBaseQuery {

    // Tables
    public static final String TABLE_USER = "zoho_user";
    /**
     * Each table constant's value is the SQL identifier itself and is spliced into its create
     * script, so changing a value renames the table only where it is created from then on; a table
     * already on a device keeps the name it was made with.
     */
    public static final String TABLE_FEED = "FEED";
    public static final String TABLE_GROUP_MEMBERS = "GROUP_MEMBERS";
    public static final String TABLE_GROUPS = "GROUPS";
    public static final String TABLE_GROUP_WALL = "GROUP_WALL";
    public static final String TABLE_CONTACT_MEMBERS = "CONTACT_MEMBERS";
    public static final String TABLE_INIVITEES = "INIVITEES";
    public static final String TABLE_MAIL_CONTENT = "ZMAIL_CONTENT";
    public static final String TABLE_THREADED_MAIL_CONTENT = "ZMAIL_THREADED_CONTENT";
    public static final String TABLE_NOTIFICATION = "NOTIFICATION";
    public static final String TABLE_STATUS = "STATUS";
    public static final String TABLE_ORDERS = "ORDERS";
    public static final String TABLE_COMMENTS = "COMMENTS";
    public static final String TABLE_PRIVATE_POST = "PRIVATE_POST";
    public static final String TABLE_EVENTS = "EVENTS";
    public static final String TABLE_EVENTS_ATTENTEES = "EVENT_ATTENTEES";
    public static final String TABLE_REMINDERS = "REMINDERS";
    public static final String TABLE_NOTES = "NOTES";
    /**
     * This value, like the task-project and bookmark-collection table names below, itself starts
     * with TABLE_, so SQL written out by hand has to use the whole string as the table name.
     */
    public static final String TABLE_NOTE_BOOKS = "TABLE_NOTE_BOOKS";
    public static final String TABLE_TASK_PROJECTS = "TABLE_TASK_PROJECTS";
    public static final String TABLE_BOOKMARK_COLLECTION = "TABLE_BOOKMARK_COLLECTION";
    
    /**
     * SQLite compares table and column names without regard to case, so lower-case values such as
     * this one and upper-case values elsewhere in the class behave the same in SQL; only the
     * letters matter.
     */
    public static final String TABLE_USER_TAGS = "user_tags";
    // Columns
    public static final String ZUID = "ZUID";
    /**
     * DISPLAY_NAME, fullName and EMAIL_ID appear in both CONTACT_MEMBERS and INIVITEES; in
     * CONTACT_MEMBERS the ZUID column is the primary key, so there is one contact row per ZUID,
     * while INIVITEES declares no key at all.
     */
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String FULL_NAME = "fullName";
    public static final String NICK_NAME = "nickName";
    public static final String GENDER = "GENDER";
    public static final String ID = "id";
    /**
     * Holds the same string "id" as ID and NOTES_ID, so all three name one column; it is the
     * primary key of EVENTS and NOTES but a plain, repeatable column in EVENT_ATTENTEES, where one
     * id may have several attendee rows.
     */
    public static final String TIMELINE_ID = "id";
    public static final String EMAIL_ID = "EMAIL_ID";
    public static final String PROFILE_URL = "profileUrl";
    // Group Wall columns
    public static final String SHOWDELETE = "showdelete";
    public static final String STARRED = "starred";
    public static final String WATCHING = "watching";
    public static final String LIKE = "like";
    public static final String MENTION = "mention";
    /**
     * The value "type" is not the same as GNRL_TYPE's "gnrl_type"; only the latter is a column of
     * CREATE_GROUP_WALL.
     */
    public static final String GRNL_TYPE = "type";
    public static final String LABEL = "label";
    public static final String UNREAD = "unread";
    public static final String GNRL_ID = "gnrl_id";
    public static final String VIA = "via";
    public static final String GNRL_NAME = "gnrl_name";
    public static final String COMMENTS = "comments";
    public static final String CDATE = "cdate";
    public static final String TIME = "time";
    public static final String GNRL_ON = "gnrl_on";
    public static final String GNRL_BY = "gnrl_by";
    public static final String GNRL_GROUP_ID = "gnrl_group_id";
    public static final String GNRL_GROUP_NAME = "gnrl_group_name";
    /**
     * The value is spelled grnl, matching the grnl_is_group column of CREATE_GROUP_WALL; changing
     * the spelling here alone would send queries to a column that no table has.
     */
    public static final String GNRL_ISGROUP = "grnl_is_group";
    public static final String GNRL_TYPE = "gnrl_type";
    public static final String GNRL_VIA = "gnrlVia";
    public static final String GNRL_OWNER = "gnrlOwner";
    public static final String SUMMARY = "summary";
    /**
     * Same string as SUMMARY, so both reach the summary column, which is optional in GROUP_WALL
     * but NOT NULL in NOTIFICATION.
     */
    public static final String CNTNT_SUMMARY = "summary";
    public static final String CNTNT_TITLE = "cntnt_title";
    /**
     * The cntnt column is part of CREATE_GROUP_WALL and is also the column
     * DATABASE_ALTER_TABLE_GROUPWALL_V2 adds to older GROUP_WALL tables.
     */
    public static final String CONTENT = "cntnt";
    public static final String COMMENT_PRIVATE_ZUID = "commentPrivateZuid";
    public static final String PRIVATE_POST = "privatePost";
    public static final String CMNTTOTAL = "cmntTotal";
    /**
     * CMNTORDER ("cmntOrder") and CMNT_ORDER ("cmnt_order") are different strings; the GROUP_WALL
     * script declares only cmnt_order.
     */
    public static final String CMNTORDER = "cmntOrder";
    public static final String CMNT_ORDER = "cmnt_order";
    public static final String COMMENT_INDEX = "comment_index";
    public static final String DISPLAY_ORDER = "displayOrder";
    public static final String ORDER = "rowOrder";
    /**
     * postId is the primary key of GROUP_WALL, so a post has one row there, and a NOT NULL column
     * in COMMENTS and PRIVATE_POST, where many rows may share one postId.
     */
    public static final String POST_ID = "postId";
    public static final String PREV_CATEGORY_ID = "prev_category_id";
    public static final String HAS_PRIVATE_COMMENTS = "hasPrivateComments";
    /**
     * tag_json and attach_json are TEXT columns in both COMMENTS and GROUP_WALL; SQLite has no
     * JSON type, so whatever structure they carry is stored as plain text.
     */
    public static final String TAG_JSON = "tag_json";
    public static final String ATTACH_JSON = "attach_json";
    public static final String INVITEES_LIST = "invitees_list";
    public static final String PARENT_ID = "parentId";
    public static final String TASK_ORDER = "subTaskOrder";

    public static final String MAIL = "feed_mail";
    public static final String EXTN = "extn";
    public static final String TASKS_ID = "tasks_id";
    public static final String ACT_INVITEES = "actInvitees";
    public static final String ACT_LIKES = "actlikes";
    public static final String ACT_COMMENTS = "actComments";
    /**
     * comment_likes is an INTEGER column of COMMENTS; that table also declares a separate likes
     * column, which has no constant here, so the two hold distinct values.
     */
    public static final String COMMENT_LIKED = "comment_likes";
    public static final String IS_USER_LIKE = "isUserLike";
    /**
     * Differs from FULL_NAME ("fullName") only in case; SQL treats both as the fullName column of
     * CONTACT_MEMBERS or INIVITEES, yet as Java strings they are not equal.
     */
    public static final String FULLNAME = "FULLNAME";
    public static final String EMPID = "empid";
    public static final String EMPFNAME = "empfname";
    public static final String EMPLNAME = "emplname";
    public static final String MAILID = "mailid";
    public static final String TEAMMAILID = "teammailid";
    public static final String MOBILE = "mobile";
    public static final String PVTCMTS = "pvtcmts";
    public static final String WORKLOCATION = "worklocation";
    public static final String BLOODGROUP = "bloodgroup";
    public static final String STATUS_ID = "statusId";
    /**
     * status is TEXT in GROUP_WALL but INTEGER in EVENTS, and SQLite converts by column affinity:
     * writing the string "1" stores the integer 1 in EVENTS, while writing the number 1 stores the
     * text "1" in GROUP_WALL.
     */
    public static final String STATUS = "status";
    public static final String COMMENT_PRIVATE_POST_ORDER = "comment_private_post_order";
    public static final String COMMENT_USER = "comment_user";
    public static final String HAS_CONVERSATION = "has_conversation";
    public static final String LAST_MSG_ID = "last_msg_id";
    public static final String THREAD_COUNT = "thread_count";
    public static final String FEED_NOTES = "notes_id";
    public static final String ACCID = "accid";
    public static final String CTIME = "ctime";
    public static final String CTIMESTR = "ctime_str";
    /**
     * is_group ("is_group") and IS_GROUP ("isGroup") are different strings; NOTIFICATION declares
     * is_group as BOOL, which SQLite gives numeric affinity because it has no boolean type.
     */
    public static final String ISGROUP = "is_group";
    public static final String ATTACH = "attach";
    public static final String SHOWINVITE = "showinvite";
    public static final String TIME_STAMP = "timeStamp";
    /**
     * isComment and isFinal are BOOL NOT NULL in PRIVATE_POST, so each row there must give both
     * flags.
     */
    public static final String IS_COMMENT = "isComment";
    public static final String BOOKMARK = "bookmark";
    public static final String BOOKMARL_COLLECTION_ID = "bookmark_collection_id";

    //comment attachments repo Columns
    public static final String ATTACH_ID = "attachId";
    public static final String ATTACH_NAME = "attachName";
    public static final String ATTACH_SIZE = "attachSize";
    public static final String ATTACH_PART = "attachPart";

    //Tags columns
    public static final String TAGS = "tags";
    public static final String TAGS_FROM = "tags_from";
    public static final String TAGS_TO = "tags_to";
    public static final String TAGS_TEXT = "tagsText";
    public static final String TAGS_TYPE = "tagsType";
    public static final String TAGS_START_OFFSET = "tagsStartOffset";
    public static final String TAGS_END_OFFSET = "tagsEndOffset";

    // Comments table columns
    public static final String ENTITY_TYPE = "entityType";
    public static final String ENTITY_ID = "entityId";
    public static final String COMMENT_STATUS = "commentStatus";
    /**
     * commentId is the primary key of both COMMENTS and PRIVATE_POST; each table holds at most one
     * row per id, and nothing in the schema links the two tables' keys.
     */
    public static final String COMMENT_ID = "commentId";
    /**
     * commentContent is NOT NULL in COMMENTS and PRIVATE_POST, as are postId, via, comment_by and
     * comment_name; SQLite rejects an insert that omits any of them, COMMENTS also requires link
     * and comment_image, and PRIVATE_POST also requires commentOn and comment_reply_to.
     */
    public static final String COMMENT_CONTENT = "commentContent";
    public static final String COMMENT_IMAGE = "comment_image";
    public static final String COMMENT_BY = "comment_by";
    public static final String COMMENT_NAME = "comment_name";
    public static final String COMMENT_REPLY_TO = "comment_reply_to";
    public static final String COMMENT_IS_PRIVATE_POST = "comment_post";
    public static final String COMMENT_IS_PRIVATE = "commentIsPrivate";
    public static final String COMMENT_LIKE_COUNT = "commentLikeCount";
    public static final String COMMENT_PROFILE_URL = "commentProfileUrl";
    public static final String COMMENT_DISPALYORDER = "commentDispalyOrder";
    public static final String COMMENT_ON = "commentOn";
    public static final String IS_GROUP = "isGroup";
    public static final String IS_END_OF_PRIVATE_CONVERSTATION = "isEndofPrivateConverstation";
    /**
     * comment_uuid is a NOT NULL column of NOTIFICATION and does not appear in COMMENTS, which
     * keys its rows by commentId.
     */
    public static final String COMMENT_UUID = "comment_uuid";
    public static final String COMMENT_PARENT_AUTHOR_ID = "commentParentAuthorId";
    // Mail Content table columns
    public static final String MSG_ID = "msgID";
    /**
     * Used only in ZMAIL_THREADED_CONTENT; in both mail tables msgID is the primary key, so a
     * message id is stored at most once per table while many messages may share one entityId or
     * mail_thread_id.
     */
    public static final String MAIL_THREAD_ID = "mail_thread_id";
    public static final String MAIL_CONTENT = "mailContent";
    public static final String MAIL_CONTENT_TDATA = "mailTData";

    //Notification columns

    public static final String NOTIFY_ID = "notifyId";
    public static final String NOTIFY_TYPE = "notifyType";
    public static final String NOTIFY_OWNER = "NOTIFY_OWNER";
    public static final String NOTIFY_BY = "NOTIFY_BY";
    /**
     * groupId is the primary key of GROUPS, an ordinary column of NOTE_BOOKS, TASK_PROJECTS and
     * BOOKMARK_COLLECTION where many rows may share one value, and a NOT NULL column of
     * NOTIFICATION.
     */
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    public static final String NOTIFY_ORDER = "notify_order";
    public static final String N_COUNT = "ncount";
    public static final String N_BY_NEW = "nbynew";
    public static final String SYSEVENT = "sysevent";
    public static final String MEMBERZUID = "memberzuid";

    /**
     * These four columns are nullable and are the ones DATABASE_ALTER_TABLE_NOTIFICATION_V2 adds
     * to older NOTIFICATION tables, where existing rows then read them as NULL.
     */
    public static final String SHARE_FOLDER_ROLE = "folder_role";
    public static final String SHARE_FOLDER_NAME = "folder_name";
    /**
     * The value is spelled confim_key, matching the column name in CREATE_NOTIFICATION and in the
     * alter statement, so all three have to change together.
     */
    public static final String SHARE_FOLDER_CONFIRM_KEY = "confim_key";
    public static final String SHARE_ID = "shareId";

    //Orders coulmns
    public static final String ORDERS_ID = "orderId";
    /**
     * ORDERS keys one orders TEXT value per orderId, so each stored order is held as a single text
     * string.
     */
    public static final String ORDERS_ORDER = "orders";

    //Group coulmns
    public static final String GROUP_UNREAD_COUNT = "groupUnreadCount";
    public static final String GROUP_NOTE_COUNT = "groupNoteCount";
    public static final String GROUP_TASK_COUNT = "groupTaskCount";

    public static final String GROUP_LADT = "groupLadt";
    public static final String GROUP_MEMBERS_ID = "groupMemebersId";
    public static final String GROUP_OWNER = "groupOwner";
    public static final String GROUP_USERS = "groupUsers";
    public static final String GROUP_LIST_ORDER = "groupListOrder";
    public static final String SHOW_LIST = "showList";
    public static final String GROUP_MEMBERS = "group_members";
    public static final String GROUP_MODERATOR = "groups_moderator";
    public static final String PRIVATE_COMMENT_ORDER_BY_NAME = "privateOrderByName";
    public static final String OFFLINE_COMMENT_PARAM = "offlineCommentParam";

    //Event

    public static final String CURR_TIME_GMT = "currTimeGMT";
    /**
     * startTime, startDate, endDate and endTime are all TEXT in EVENTS, so ORDER BY on them
     * compares strings, not dates or numbers.
     */
    public static final String STAR_TIME = "startTime";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String END_TIME = "endTime";
    public static final String CAL_UID = "calUID";
    public static final String EVENT_UID = "eventUID";
    /**
     * allDay is INTEGER in EVENTS, while the attendee columns below belong to EVENT_ATTENTEES,
     * which has no key and shares the id column name with EVENTS.
     */
    public static final String ALL_DAY = "allDay";
    public static final String LOCATION = "location";
    public static final String STS = "STS";
    public static final String AID = "AID";
    public static final String ANAME = "ANAME";
    public static final String ATT_ZUID = "ATT_ZUID";

    //Reminder

    public static final String REMINDER_ID = "reminderId";
    public static final String REMINDER_DATE = "reminderDate";
    /**
     * SQLite has no boolean type, so both reminder flags are INTEGER columns; reminderId is the
     * key of REMINDERS and reminderDate is TEXT.
     */
    public static final String REMINDER_ISPOPUPREMINDER = "isPopupReminder";
    public static final String REMINDER_ISEMAILREMINDER = "isEmailReminder";

    //Notes

    public static final String NOTES_ID = "id";
    public static final String NOTES_TITLE = "title";
    public static final String NOTES_DESC = "desc";
    public static final String NOTES_EMAIL = "email";
    public static final String NOTES_COLOR = "color";
    public static final String NOTES_COLORHEX = "color_hex";
    public static final String NOTES_CONTENT = "content";

    //Invitees

    public static final String INVITEE_BY_NAME = "by_name";
    public static final String INVITEE_BY_ID = "by_id";
    public static final String INVITEE_NAME = "invitee_name";
    /**
     * INIVITEES declares no primary key, so SQLite does not reject a second identical row for the
     * same entityId; entityId, invitee_id, invitee_name, by_id and by_name are all NOT NULL.
     */
    public static final String INVITEE_ID = "invitee_id";

    //Tasks

    public static final String PARENT_TASK_ID = "parentTaskId";
    public static final String PARENT_TASK_ATTENDEES = "parentTaskAttendees";
    public static final String TASKS_EMAIL = "tasksEmail";
    public static final String TASKS_TITLE = "tasksTitle";
    public static final String TASKS_CATEGORYID = "tasksCategoryId";
    public static final String TASKS_PRIORITY = "tasksPriority";
    public static final String TASKS_DUEDATE = "tasksduedate";
    public static final String TASKS_STATUS = "tasksStatus";
    public static final String TASKS_ATTENDEES = "taksAttendees";

    //Private_Post
    public static final String IS_FINAL = "isFinal";

    //entity comments

    public static final String PARENT_COMMENT_ID = "parentCommentId";

    //Groups Notes Table

    public static final String NOTE_COUNT = "note_count";
    /**
     * category_id is the primary key of TABLE_NOTE_BOOKS and of TABLE_TASK_PROJECTS, each table
     * separately, so one id may appear once in each.
     */
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    /**
     * ucount is declared INT, which SQLite gives the same integer affinity as INTEGER; every
     * primary key in these scripts is TEXT, so no table uses INTEGER PRIMARY KEY as a rowid alias.
     */
    public static final String UCOUNT = "ucount";
    public static final String TASK_COUNT = "task_count";

    //Bookmark collection
    public static final String COLLECTION_ID = "collection_id";
    public static final String COLLECTION_NAME = "collection_name";

    //User tags table
    public static final String USER_TAG_ID = "user_tag_id";
    public static final String USER_TAG_NAME = "user_tag_name";
    public static final String USER_TAG_COLOR = "user_tag_color";
    public static final String USER_TAG_SELECT_STATUS = "user_tag_select_status";




    //Creating Table Query

    public static final String CREATE_CONTACT_MEMBERS = "CREATE TABLE " + TABLE_CONTACT_MEMBERS
            + "(ZUID TEXT PRIMARY KEY,"
            + "DISPLAY_NAME TEXT ,"
            + "fullName TEXT ,"
            + "GENDER INTEGER ,"
            + "EMAIL_ID TEXT )";

    //Invitees
    public static final String CREATE_INIVITEES = "CREATE TABLE " + TABLE_INIVITEES
            + "(entityId TEXT  NOT NULL ,"
            + "invitee_id TEXT  NOT NULL ,"
            + "invitee_name TEXT  NOT NULL ,"
            + "by_id TEXT  NOT NULL ,"
            + "by_name TEXT  NOT NULL ,"
            + "DISPLAY_NAME TEXT ,"
            + "fullName TEXT ,"
            + "EMAIL_ID TEXT )";

    /**
     * One row per msgID, since it is the primary key; a plain insert of an id already stored fails
     * with a constraint error unless the insert asks SQLite to replace or ignore on conflict.
     */
    public static final String CREATE_MAIL_CONTENT = "CREATE TABLE " + TABLE_MAIL_CONTENT
            + "(entityId TEXT "
            + ",msgID TEXT PRIMARY KEY "
            + ",mailContent TEXT )";

    /**
     * Same layout as ZMAIL_CONTENT plus mail_thread_id; msgID is again the key, so each message id
     * carries a single thread id in this table.
     */
    public static final String CREATE_THREADED_MAIL_CONTENT = "CREATE TABLE " + TABLE_THREADED_MAIL_CONTENT
            + "(entityId TEXT "
            + ",mail_thread_id TEXT "
            + ",msgID TEXT PRIMARY KEY "
            + ",mailContent TEXT )";

    //Comments

    public static final String CREATE_COMMENTS = "CREATE TABLE " + TABLE_COMMENTS
            + "(commentId TEXT PRIMARY KEY"
            + ",postId TEXT  NOT NULL"
            + ",comment_index INTEGER "
            + ",commentContent TEXT  NOT NULL"
            + ",via TEXT  NOT NULL"
            + ",link TEXT  NOT NULL"
            + ",comment_likes INTEGER "
            + ",comment_image TEXT  NOT NULL"
            + ",comment_by TEXT  NOT NULL"
            + ",comment_post INTEGER "
            + ",comment_private_post_order TEXT "
            + ",commentIsPrivate INTEGER "
            + ",comment_name TEXT  NOT NULL"
            + ",likes INTEGER "
            + ",commentOn TEXT "
            + ",comment_user INTEGER "
            + ",comment_reply_to TEXT "
            + ",tag_json TEXT "
            + ",attach_json TEXT )";

    //Notification

    public static final String CREATE_NOTIFICATION = "CREATE TABLE " + TABLE_NOTIFICATION
            + "(notifyId TEXT PRIMARY KEY  NOT NULL "
            + ",summary TEXT  NOT NULL "
            + ",comment_uuid TEXT  NOT NULL "
            + ",notifyType INTEGER "
            + ",NOTIFY_OWNER TEXT  NOT NULL "
            + ",NOTIFY_BY TEXT  NOT NULL "
            + ",groupId TEXT  NOT NULL "
            + ",groupName TEXT  NOT NULL "
            + ",is_group BOOL "
            + ",ctime TEXT  NOT NULL "
            + ",entityId TEXT  NOT NULL "
            + ",entityType INTEGER "
            + ",ctime_str TEXT  NOT NULL "
            + ",notify_order INTEGER "
            + ",ncount INTEGER "
            + ",nbynew TEXT NOT NULL "
            + ",sysevent BOOL "
            + ",memberzuid TEXT NOT NULL"
            + ",confim_key TEXT "
            + ",folder_role TEXT"
            + ",folder_name TEXT "
            + ",shareId TEXT )";


    /**
     * The four columns named here are already part of CREATE_NOTIFICATION. These statements are
     * only meant for NOTIFICATION tables built before the share columns existed; SQLite adds one
     * column per ALTER TABLE, so each column has its own statement.
     */
    public static final String[] DATABASE_ALTER_TABLE_NOTIFICATION_V2 = {
            "ALTER TABLE NOTIFICATION ADD COLUMN confim_key TEXT;",
            "ALTER TABLE NOTIFICATION ADD COLUMN folder_role TEXT;",
            "ALTER TABLE NOTIFICATION ADD COLUMN folder_name TEXT;",
            "ALTER TABLE NOTIFICATION ADD COLUMN shareId TEXT;"};


    //Orders

    public static final String CREATE_ORDERS = "CREATE TABLE " + TABLE_ORDERS
            + "(orderId TEXT PRIMARY KEY "
            + ",orders TEXT )";

    //Groups

    public static final String CREATE_GROUPS = "CREATE TABLE " + TABLE_GROUPS
            + "(groupId TEXT PRIMARY KEY "
            + ",groupListOrder INTEGER "
            + ",groupName TEXT "
            + ",groupOwner TEXT "
            + ",groupUsers INTEGER "
            + ",groupLadt TEXT "
            + ",groupUnreadCount INTEGER "
            + ",groupTaskCount INTEGER "
            + ",groupNoteCount INTEGER "
            + ",showList INTEGER "
            + ",groupMemebersId TEXT "
            + ", group_members TEXT )";


    /**
     * Adds groupTaskCount, which CREATE_GROUPS already declares; SQLite rejects ADD COLUMN for a
     * name the table has, so this and the next statement apply only to a GROUPS table made without
     * the count columns, whose existing rows then read NULL for them.
     */
    public static final String DATABASE_ALTER_TABLE_GROUPS_TASKS_V7
            = "ALTER TABLE GROUPS ADD COLUMN groupTaskCount INTEGER;";
    /**
     * Runs separately from the statement above; each may fail on its own if its column already
     * exists.
     */
    public static final String DATABASE_ALTER_TABLE_GROUPS_NOTES_V7
            = "ALTER TABLE GROUPS ADD COLUMN groupNoteCount INTEGER;";


    //Groups Wall

    public static final String CREATE_GROUP_WALL = "CREATE TABLE " + TABLE_GROUP_WALL
            + "(postId TEXT PRIMARY KEY "
            + ",parentId TEXT"
            + ",subTaskOrder INTEGER "
            + ",summary TEXT "
            + ",cntnt_title TEXT "
            + ",privatePost INTEGER "
            + ",link TEXT "
            + ",total INTEGER "
            + ",cmnt_order TEXT  "
            + ",showdelete INTEGER "
            + ",starred INTEGER "
            + ",watching INTEGER "
            + ",unread INTEGER "
            + ",label TEXT  "
            + ",mention TEXT "
            + ",like INTEGER "
            + ",showinvite INTEGER "
            + ",likes INTEGER "
            + ",invitees INTEGER "
            + ",comments INTEGER "
            + ",tasks INTEGER "
            + ",tasks_id TEXT  "
            + ",completeddate TEXT  "
            + ",attendees TEXT "
            + ",title TEXT  "
            + ",category TEXT  "
            + ",startdate TEXT "
            + ",email TEXT "
            + ",status TEXT "
            + ",priority TEXT  "
            + ",modifieddate TEXT  "
            + ",duedate TEXT  "
            + ",gnrl_id TEXT "
            + ",via TEXT  "
            + ",gnrl_name TEXT  "
            + ",owner INTEGER "
            + ",allowComments INTEGER "
            + ",gnrl_on TEXT   "
            + ",gnrl_by TEXT "
            + ",gnrl_group_id TEXT   "
            + ",gnrl_group_name TEXT  "
            + ",grnl_is_group INTEGER "
            + ",cdate TEXT   "
            + ",gnrl_type INTEGER "
            + ",pTaskId TEXT "
            + ",categoryId TEXT "
            + ",privateOrderByName TEXT  "
            + ", feed_mail TEXT "
            + ", notes_id TEXT "
            + ", accid TEXT "
            + ",thread_count INTEGER"
            + ",last_msg_id TEXT"
            + ",has_conversation INTEGER"
            + ", allowInvites INTEGER "
            + ", mailTData TEXT "
            + ", invitees_list TEXT "
            + ",tag_json TEXT "
            + ",attach_json TEXT  "
            + ", cntnt TEXT "
            + ", bookmark TEXT "
            + ", richTextSummary TEXT "
            + ", subtaskcount INTEGER )";


    /**
     * Each GROUP_WALL alter adds one column that CREATE_GROUP_WALL already declares, so which of
     * them an older table needs depends on which columns it lacks; running one against a table
     * that has its column fails with a duplicate column error.
     */
    public static final String DATABASE_ALTER_TABLE_GROUPWALL_V2
            = "ALTER TABLE GROUP_WALL ADD COLUMN cntnt TEXT;";
    public static final String DATABASE_ALTER_TABLE_GROUPWALL_V3
            = "ALTER TABLE GROUP_WALL ADD COLUMN bookmark TEXT;";
    /**
     * richTextSummary has no column constant in this class, so queries name it only by the
     * literal.
     */
    public static final String DATABASE_ALTER_TABLE_GROUPWALL_V4
            = "ALTER TABLE GROUP_WALL ADD COLUMN richTextSummary TEXT;";

    /**
     * subtaskcount, like richTextSummary, is named only in SQL text here; existing rows read NULL
     * for it until written.
     */
    public static final String DATABASE_ALTER_TABLE_GROUPWALL_V9
            = "ALTER TABLE GROUP_WALL ADD COLUMN subtaskcount INTEGER;";

    // Event table

    public static final String CREATE_EVENTS = "CREATE TABLE " + TABLE_EVENTS
            + "(id TEXT PRIMARY KEY "
            + ",currTimeGMT TEXT "
            + ",startTime TEXT "
            + ",startDate TEXT "
            + ",allDay INTEGER "
            + ",status INTEGER "
            + ",location TEXT "
            + ",calUID TEXT "
            + ",endDate TEXT "
            + ",endTime TEXT "
            + ",eventUID TEXT )";

    //Event Attentees

    public static final String CREATE_EVENTS_ATTENTEES = "CREATE TABLE " + TABLE_EVENTS_ATTENTEES
            + "(id TEXT "
            + ",ATT_ZUID TEXT "
            + ",STS TEXT "
            + ",AID TEXT "
            + ",ANAME TEXT )";

    //Reminder

    public static final String CREATE_REMINDERS = "CREATE TABLE " + TABLE_REMINDERS
            + "(reminderId TEXT PRIMARY KEY "
            + ",reminderDate TEXT "
            + ",isPopupReminder INTEGER "
            + ",isEmailReminder INTEGER )";

    //Notes Table

    public static final String CREATE_NOTES = "CREATE TABLE " + TABLE_NOTES
            + "(id TEXT PRIMARY KEY "
            + ",title TEXT "
            + ",desc TEXT "
            + ",email TEXT "
            + ",color INTEGER "
            + ",content TEXT )";

    //Private POST

    public static final String CREATE_PRIVATE_POST = "CREATE TABLE " + TABLE_PRIVATE_POST
            + "(commentId TEXT PRIMARY KEY"
            + ",postId TEXT  NOT NULL"
            + ",comment_index INTEGER "
            + ",commentContent TEXT  NOT NULL"
            + ",via TEXT  NOT NULL"
            + ",comment_name TEXT  NOT NULL"
            + ",commentOn TEXT  NOT NULL"
            + ",comment_by TEXT  NOT NULL"
            + ",comment_reply_to TEXT  NOT NULL"
            + ",isComment BOOL  NOT NULL"
            + ",isFinal BOOL  NOT NULL)";

    //Group Notes

    public static final String CREATE_NOTE_BOOKS = "CREATE TABLE " + TABLE_NOTE_BOOKS
            + "(groupId TEXT "
            + ",note_count INTEGER "
            + ",category_id TEXT PRIMARY KEY "
            + ",prev_category_id TEXT "
            + ",category_name TEXT "
            + ",ucount INT )";

    public static final String CREATE_TASK_PROJECTS = "CREATE TABLE " + TABLE_TASK_PROJECTS
            + "(groupId TEXT "
            + ",task_count INTEGER "
            + ",category_id TEXT PRIMARY KEY "
            + ",prev_category_id TEXT "
            + ",category_name TEXT "
            + ",ucount INT )";

    /**
     * Same script as CREATE_TASK_PROJECTS; being a plain CREATE TABLE without IF NOT EXISTS, it
     * fails when TABLE_TASK_PROJECTS already exists, and editing one of the two without the other
     * gives new and upgraded stores different columns.
     */
    public static final String DATABASE_CREATE_TABLE_TASK_PROJECT_V5 = "CREATE TABLE " + TABLE_TASK_PROJECTS
            + "(groupId TEXT "
            + ",task_count INTEGER "
            + ",category_id TEXT PRIMARY KEY "
            + ",prev_category_id TEXT "
            + ",category_name TEXT "
            + ",ucount INT )";

    /**
     * Same script as CREATE_NOTE_BOOKS, with the same rules: it fails on an existing table, and
     * both copies have to change together to keep the column lists equal.
     */
    public static final String DATABASE_CREATE_TABLE_NOTE_BOOK_V6
            = "CREATE TABLE " + TABLE_NOTE_BOOKS
            + "(groupId TEXT "
            + ",note_count INTEGER "
            + ",category_id TEXT PRIMARY KEY "
            + ",prev_category_id TEXT "
            + ",category_name TEXT "
            + ",ucount INT )";

    //Bookmark Collection
    public static final String CREATE_BOOKMARK_COLLECTIONS = "CREATE TABLE " + TABLE_BOOKMARK_COLLECTION
            + "(groupId TEXT "
            + ",groupName TEXT "
            + ",collection_id TEXT PRIMARY KEY"
            + ",collection_name TEXT )";

    //Tag Details
    public static final String CREATE_USER_TAGS = "CREATE TABLE " + TABLE_USER_TAGS
            + "(user_tag_id TEXT"
            + ",user_tag_name TEXT"
            + ",user_tag_color TEXT, "
            + "user_tag_select_status INTEGER )";

    //End Creating Table Query

    String emailId;
    /**
     * Unlike every member above, these are per-instance, package-private fields that start as
     * null; none of the SQL strings in this class refers to them.
     */
    String displayName;
    String fullName;
    String zuid;
    String entityId;
    String inviteeName;
    String inviteeId;
}
