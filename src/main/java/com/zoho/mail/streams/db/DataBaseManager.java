/*
 * Keeps one SQLite database behind a process-wide helper and offers row-level insert, update,
 * query and delete calls over its tables. setContext has to run before the first getInstance, and
 * the helper it builds opens the database lazily through getDatabase, caching the handle in a
 * static field that the query and write methods share. Writes mostly look a row up by one key
 * column, then update it if found or insert it if not. Reads run a SELECT and pass the cursor to
 * getRows, which picks a model class by table name and fills it mostly by column position.
 * createTables builds a fresh schema, onUpgrade moves older versions forward step by step, and
 * deleteAllTable empties the tables in dropTables; most methods catch and print exceptions and
 * report failure as -1, false, 0 or null.
 */
package com.zoho.mail.streams.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.api.jmodel.TimeEvent;
import app.files.TextUtils2;
import com.zoho.mail.streams.db.model.BookMarkCollection;
import com.zoho.mail.streams.db.model.Comments;
import com.zoho.mail.streams.db.model.EventAttendees;
import com.zoho.mail.streams.db.model.Events;
import com.zoho.mail.streams.db.model.Feed;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.Invitee;
import com.zoho.mail.streams.db.model.NoteBooks;
import com.zoho.mail.streams.db.model.Notes;
import com.zoho.mail.streams.db.model.PrivateComment;
import com.zoho.mail.streams.db.model.StreamsNotification;
import com.zoho.mail.streams.db.model.TaskProjects;
import com.zoho.mail.streams.db.model.User;
import com.zoho.mail.streams.db.model.UserTags;
import com.zoho.mail.streams.loader.CommentsLoader;
import com.zoho.mail.streams.loader.EventsLoader;
import com.zoho.mail.streams.loader.LikesLoader;

import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper for creation and upgrades, and implements Runnable only so the
 * protected constructor can open the writable database on a separate thread.
 */
public class DataBaseManager extends SQLiteOpenHelper implements Runnable {

	/**
	 * Type codes compared with Cursor.getType in getColumnValue; the values 0 to 4 match the
	 * platform's Cursor.FIELD_TYPE_NULL, INTEGER, FLOAT, STRING and BLOB codes, so the switch
	 * there can use these names.
	 */
	public static final int FIELD_TYPE_NULL=0;
	public static final int FIELD_TYPE_INTEGER=1;
	public static final int FIELD_TYPE_FLOAT=2;
	public static final int FIELD_TYPE_STRING=3;
	public static final int FIELD_TYPE_BLOB=4;
	
	/**
	 * Authority part of CONTENT_URI.
	 */
	public static final String AUTHORITY = "tpg.database.provider";
    
    /**
     * The database name
     */
	public static String dbName;
	
	/**
	 * Passed to SQLiteOpenHelper; a stored database with a lower number makes onUpgrade run with
	 * that number as oldVersion, and its switch has steps for versions 1 to 10.
	 */
	private static final int DATABASE_VERSION = 11;
	 
    /**
     * The database name
     */
    public static final String DATABASE_NAME = "ZOHOSTREAMS";
    /**
     * Created on first getInstance and reused for the rest of the process.
     */
    private static DataBaseManager instance = null;
    
    /**
     * Built once from AUTHORITY, with the database name as its only path segment.
     */
    public static final Uri CONTENT_URI = 
            Uri.parse("content://"+AUTHORITY+"/" + 
            		DATABASE_NAME);
    
    /**
     * Static handle shared by every instance; run and getDatabase fill it, and updateCommentRecord
     * sets it back to null so the next getDatabase reopens the database.
     */
    private static SQLiteDatabase database = null; 
    
    /**
     * Context used when getInstance builds the helper; the protected constructor also overwrites
     * it.
     */
    private static Context context = null;
    
    /**
     * Must be called before the first getInstance, because the helper is built from whatever
     * context is stored here at that moment.
     */
    public static synchronized void setContext(Context context){
    	DataBaseManager.context = context;
    }
    
    /**
     * Builds the helper with the public constructor, which does not open the database, so the
     * first real open happens on the first getDatabase call.
     */
    public static DataBaseManager getInstance(){
    	if(instance == null)
    		instance =  new DataBaseManager(context);
    		
    	return instance;
    }
    
    /**
     * Opens the writable database only when no handle is cached, turns on locking for it, and
     * hands the same handle to every later caller until something resets it.
     */
    public synchronized SQLiteDatabase getDatabase(){
    	if(database == null){
    		database = getWritableDatabase();
    		database.setLockingEnabled(true);
    	}
    		
    	return database;
    }
    
    /**
     * Registers the fixed name and version with SQLiteOpenHelper; unlike the protected constructor
     * it leaves the static fields alone and opens nothing.
     */
    public DataBaseManager(Context context) {
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
    }
    
      
    /**
     * Constructor
     * @param context The Context within which to work, used to create the DB
     * @param dbname The database name
    */
    protected DataBaseManager(Context context, String dbname,
			SQLiteDatabase.CursorFactory factory, int ver) {
    	super(context,dbname,factory,ver);
		// Both fields are static, so this constructor changes the context and name seen by every
		// instance.
		DataBaseManager.context = context;
		DataBaseManager.dbName = dbname;
		// run opens the writable database on the new thread; join blocks until it finishes, so the
		// static handle is set before the constructor returns.
		Thread thread = new Thread(this);
		thread.start();
		try{
			if(thread.isAlive())
				thread.join();
		}catch(Exception e){
			// An interrupted join is only printed and construction still completes, possibly
			// before the handle is set.
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to SQLiteOpenHelper, whose default throws when the stored version is higher than
	 * DATABASE_VERSION.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}

	@Override
	public void run() {
		// Writes the shared handle directly instead of going through getDatabase, so
		// setLockingEnabled is not applied on this path.
		database = getWritableDatabase();		
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
    	// SQLiteOpenHelper runs onCreate inside its own transaction; locking is switched off on
    	// this handle while the tables are built.
    	db.setLockingEnabled(false);
		try {
			// Statements run in array order; because the loop sits inside the try, the first
			// failing statement skips every table after it and the exception is only printed.
			for(String cmd: createTables) {
				Debug.print("DB===>onCreate===> "+cmd);
				db.execSQL(cmd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		/**
		 * Schema for a fresh install, run by onCreate. getRows reads most tables by column
		 * position in SELECT * results, so the column order here is the order getRows expects; a
		 * new column has to go at the end of its table or every later index in getRows shifts.
		 */
		String[] createTables = {	
		 		"CREATE TABLE COMMENTS(commentId TEXT PRIMARY KEY,"
				+"postId TEXT  NOT NULL,"
				+"comment_index INTEGER ,"
				+"commentContent TEXT  NOT NULL,"
				+"via TEXT  NOT NULL,"
				+"link TEXT  NOT NULL,"
				+"comment_likes INTEGER ,"
				+"comment_image TEXT  NOT NULL,"
				+"comment_by TEXT  NOT NULL,"
			    +"comment_post INTEGER ,"
				+"comment_private_post_order TEXT ,"
				+"commentIsPrivate INTEGER ,"
				+"comment_name TEXT  NOT NULL,"
				+"likes INTEGER ,"
				+"commentOn TEXT ,"
				+"comment_user INTEGER ,"
				+"comment_reply_to TEXT ,"
				+"tag_json TEXT ,"
				+"attach_json TEXT )",
				
				"CREATE TABLE PRIVATE_POST(commentId TEXT PRIMARY KEY,"
				+"postId TEXT  NOT NULL,"
				+"comment_index INTEGER ,"
				+"commentContent TEXT  NOT NULL,"
				+"via TEXT  NOT NULL,"
				+"comment_name TEXT  NOT NULL,"
				+"commentOn TEXT  NOT NULL,"
				+"comment_by TEXT  NOT NULL,"
				+"comment_reply_to TEXT  NOT NULL,"
				+"isComment BOOL  NOT NULL,"
				+"isFinal BOOL  NOT NULL)",
				
				"CREATE TABLE GROUPS(groupId TEXT PRIMARY KEY ,"
				+"groupListOrder INTEGER ,"
				+"groupName TEXT ,"
				+"groupOwner TEXT ,"
				+"groupUsers INTEGER ,"
				+"groupLadt TEXT ,"
				+"groupUnreadCount INTEGER ,"
				+"groupTaskCount INTEGER ,"
				+"groupNoteCount INTEGER ,"
				+"showList INTEGER ,"
				+"groupMemebersId TEXT , "
				+" group_members TEXT )",
				
				"CREATE TABLE GROUP_WALL(postId TEXT PRIMARY KEY ,"
				+"parentId TEXT,"
				+"subTaskOrder INTEGER ,"
				+"summary TEXT ,"
				+"cntnt_title TEXT ,"
				+"privatePost INTEGER ,"
				+"link TEXT ,"
				+"total INTEGER ,"
				+"cmnt_order TEXT  ,"
				+"showdelete INTEGER ,"
				+"starred INTEGER ,"							
 				+"watching INTEGER ,"
				+"unread INTEGER ,"
				+"label TEXT  ,"
				+"mention TEXT ,"
	 			+"like INTEGER ,"
				+"showinvite INTEGER ,"
				+"likes INTEGER ,"
				+"invitees INTEGER ,"
				+"comments INTEGER ,"
				+"tasks INTEGER ,"
				+"tasks_id TEXT  ,"
				+"completeddate TEXT  ,"
				+"attendees TEXT ,"
				+"title TEXT  ,"
				+"category TEXT  ,"
				+"startdate TEXT ,"
				+"email TEXT ,"
				+"status TEXT ,"
				+"priority TEXT  ,"
				+"modifieddate TEXT  ,"
				+"duedate TEXT  ,"
				+"gnrl_id TEXT ,"
				+"via TEXT  ,"
				+"gnrl_name TEXT  ,"
				+"owner INTEGER ,"
				+"allowComments INTEGER ,"
				+"gnrl_on TEXT   ,"
				+"gnrl_by TEXT ,"
				+"gnrl_group_id TEXT   ,"
				+"gnrl_group_name TEXT  ,"
				+"grnl_is_group INTEGER ,"
				+"cdate TEXT   ,"
				+"gnrl_type INTEGER ,"
				+"pTaskId TEXT ,"
				+"categoryId TEXT ,"
				+"privateOrderByName TEXT  , "
				+" feed_mail TEXT , "
				+" notes_id TEXT , "
				+" accid TEXT ,"
				+"thread_count INTEGER,"
				+"last_msg_id TEXT,"
				+"has_conversation INTEGER, "
				+"allowInvites INTEGER , "
				+"mailTData TEXT , "
				+"invitees_list TEXT ,"
				+"tag_json TEXT ,"
				+"attach_json TEXT  , "
				+"cntnt TEXT , "
				+"bookmark TEXT , "
				+"richTextSummary TEXT , "
				+"subtaskcount INTEGER )",
				
				"CREATE TABLE INIVITEES(entityId TEXT  NOT NULL ,"
				+"invitee_id TEXT  NOT NULL ,"
				+"invitee_name TEXT  NOT NULL ,"
				+"by_id TEXT  NOT NULL ,"
				+"by_name TEXT  NOT NULL ,"
				+"DISPLAY_NAME TEXT ,"
				+"fullName TEXT ,"
				+"EMAIL_ID TEXT )",
				
				"CREATE TABLE NOTIFICATION(notifyId TEXT PRIMARY KEY  NOT NULL ,"
				+"summary TEXT  NOT NULL ,"
				+"comment_uuid TEXT  NOT NULL ,"
				+"notifyType INTEGER ,"
				+"NOTIFY_OWNER TEXT  NOT NULL ,"
				+"NOTIFY_BY TEXT  NOT NULL ,"
				+"groupId TEXT  NOT NULL ,"
				+"groupName TEXT  NOT NULL ,"
				+"is_group BOOL ,"
				+"ctime TEXT  NOT NULL ,"
				+"entityId TEXT  NOT NULL ,"
				+"entityType INTEGER ,"
				+"ctime_str TEXT  NOT NULL ,"
				+"notify_order INTEGER ,"
				+"ncount INTEGER ,"
				+"nbynew TEXT NOT NULL ,"
				+"sysevent BOOL ,"
				+"memberzuid TEXT NOT NULL,"
				+"confim_key TEXT ,"
				+"folder_role TEXT,"
				+"folder_name TEXT ,"
				+"shareId TEXT )",
				
				"CREATE TABLE NOTES(id TEXT PRIMARY KEY ,"
				+"title TEXT ,"
				+"desc TEXT ,"
				+"email TEXT ,"
				+"color INTEGER ,"
				+"content TEXT )",
				
				
				"CREATE TABLE ORDERS(orderId TEXT PRIMARY KEY ,"
				+"orders TEXT )",
				
				
				"CREATE TABLE EVENTS(id TEXT PRIMARY KEY ,"
				+"currTimeGMT TEXT ,"
				+"startTime TEXT ,"
				+"startDate TEXT ,"
				+"allDay INTEGER ,"
				+"status INTEGER ,"
				+"location TEXT ,"
				+"calUID TEXT ,"
				+"endDate TEXT ,"
				+"endTime TEXT ,"
				+"eventUID TEXT )",
				
				"CREATE TABLE user_tags(user_tag_id TEXT,"
				+"user_tag_name TEXT,"
				+"user_tag_color TEXT, "
				+" user_tag_select_status INTEGER )",
				
				"CREATE TABLE EVENT_ATTENTEES(id TEXT ,"
				+"ATT_ZUID TEXT ,"
				+"STS TEXT ,"
				+"AID TEXT ,"
				+"ANAME TEXT )",
				
				"CREATE TABLE CONTACT_MEMBERS(ZUID TEXT PRIMARY KEY,"
				+"DISPLAY_NAME TEXT ,"
				+"fullName TEXT ,"
				+"GENDER INTEGER ,"
				+"EMAIL_ID TEXT )",
				
				"CREATE TABLE ZMAIL_CONTENT(entityId TEXT ,"
				+"msgID TEXT PRIMARY KEY ,"
				+"mailContent TEXT )",
				
				"CREATE TABLE ZMAIL_THREADED_CONTENT(entityId TEXT ,"
				+"mail_thread_id TEXT ,"
				+"msgID TEXT PRIMARY KEY ,"
				+"mailContent TEXT )",
				
				"CREATE TABLE TABLE_TASK_PROJECTS(groupId TEXT ,"
				+"task_count INTEGER ,"
				+"category_id TEXT PRIMARY KEY ,"
				+"prev_category_id TEXT ,"
				+"category_name TEXT ,"
				+"ucount INT )",
				
				"CREATE TABLE TABLE_NOTE_BOOKS(groupId TEXT ,"
				+"note_count INTEGER ,"
				+"category_id TEXT PRIMARY KEY ,"
				+"prev_category_id TEXT ,"
				+"category_name TEXT ,"
				+"ucount INT )",
				
				"CREATE TABLE TABLE_BOOKMARK_COLLECTION(groupId TEXT ,"
				+"groupName TEXT ,"
				+"collection_id TEXT PRIMARY KEY,"
				+"collection_name TEXT )",
				
				EventsLoader.CREATE_EVENTS_TIME, // for create events
				
				LikesLoader.CREATE_LIKERS // for create likes				
						
		};
		
		/**
		 * the tables cleared by deleteAllTable
		 */
		String dropTables[] = {				
				"COMMENTS",
				"PRIVATE_POST",
				"GROUPS",
				"GROUP_WALL",
				"INIVITEES",
				"NOTIFICATION",
				"NOTES",
				"ORDERS",
				"EVENTS",
				"user_tags",
				"EVENT_ATTENTEES",
				"CONTACT_MEMBERS",
				"ZMAIL_CONTENT",
				"ZMAIL_THREADED_CONTENT",
				"TABLE_TASK_PROJECTS",
				"TABLE_NOTE_BOOKS",
				"TABLE_BOOKMARK_COLLECTION",
				"events_time",
				"table_likers",
				
		};
		
		public boolean mForceLogout = false;
    
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        // each step falls through to the later ones; a failing step stops the upgrade
        switch (oldVersion) {
        // Databases at version 1 gain the content column on GROUP_WALL and four share-folder
        // columns on NOTIFICATION, which getRows reads inside its own try block.
        case 1:
				try {
					db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN cntnt TEXT;");
					db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN confim_key TEXT;");
					db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN folder_role TEXT;");
					db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN folder_name TEXT;");
					db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN shareId TEXT;");
				} catch (Exception e) {
					return;
				}
        // No case ends in break, so entering at oldVersion runs that step and each later one; an
        // upgrade from version 7, for example, runs the steps for 7, 8, 9 and 10 in that order.
        case 2:
				try {
					db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN bookmark TEXT;");

				} catch (Exception e) {
					return;
				}
        case 3:
				try {
					db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN bookmark TEXT;");
					
				} catch (Exception e) {
					// the column already exists when step 2 has run
				}
        case 4:
        	try {
				db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN richTextSummary TEXT;");
			} catch (Exception e) {
				return;
			}
        // Adds the task projects table that a fresh install gets from createTables; the statement
        // matches that entry column for column.
        case 5:
        	try {
        		db.execSQL("CREATE TABLE TABLE_TASK_PROJECTS(groupId TEXT ,"
	    				+"task_count INTEGER ,"
	    				+"category_id TEXT PRIMARY KEY ,"
	    				+"prev_category_id TEXT ,"
	    				+"category_name TEXT ,"
	    				+"ucount INT )");
			} catch (Exception e) {
				return;
			}
        // Same schema as the TABLE_NOTE_BOOKS entry in createTables.
        case 6:
        	try {
        		db.execSQL("CREATE TABLE TABLE_NOTE_BOOKS(groupId TEXT ,"
	    				+"note_count INTEGER ,"
	    				+"category_id TEXT PRIMARY KEY ,"
	    				+"prev_category_id TEXT ,"
	    				+"category_name TEXT ,"
	    				+"ucount INT )");
			} catch (Exception e) {
				return;
			}
        case 7: 
        	try {
        		// getRows finds these two counts through getColumnIndex rather than by position,
        		// so their place after ALTER TABLE does not matter.
        		db.execSQL("ALTER TABLE GROUPS ADD COLUMN groupTaskCount INTEGER;");
            	db.execSQL("ALTER TABLE GROUPS ADD COLUMN groupNoteCount INTEGER;");
			} catch (Exception e) {
				return;
			}
        case 8: 
        	try {
        		// subtaskcount is written by insertGroupWall but getRows does not read it back.
        		db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN subtaskcount INTEGER;");
			} catch (Exception e) {
				return;
			}
        case 9:
        	try {
        		// Changes no schema; every upgrade that starts at version 9 or earlier reaches
        		// this step and sets the global flag before the bookmark table is created.
        		Constants.isForceLogoutRequired = true;
			} catch (Exception e) {
				return;
			}
        case 10 :
        	try {
        		// Same schema as the TABLE_BOOKMARK_COLLECTION entry in createTables, which
        		// getRows reads at positions 0 to 3.
        		db.execSQL("CREATE TABLE TABLE_BOOKMARK_COLLECTION(groupId TEXT ,groupName TEXT ,collection_id TEXT PRIMARY KEY,collection_name TEXT )");
			} catch (Exception e) {
				return;
			}
        // An oldVersion outside 1 to 10 matches no case and leaves the schema as it is.
        default:
        }
	}
    
    /**
     * function to insert row by checking if the row exists
     * @param table table name
     * @param PRIMARY_KEY primary key column used to look up the row
     * @param values to be inserted
     * @return the update or insert result, -1 on failure
     */
    public synchronized long insertROW(String table,String PRIMARY_KEY,ContentValues values){
		Cursor cursor = null;
		long status = -1;
		try{
			// table and PRIMARY_KEY are placed into the SQL text; only the key value is bound.
			// values must hold that key as a String, since the cast throws for any other type and
			// the method then returns -1.
			cursor = getDatabase().rawQuery("SELECT "+PRIMARY_KEY+" FROM "+table+" WHERE "+PRIMARY_KEY+
										" =? ", new String[]{(String) values.get(PRIMARY_KEY)});
			{
				// When the key exists the result is the number of rows updated; otherwise it is
				// the new row id from insert, which is -1 if that insert fails.
				if(cursor.getCount()>0){
					status = getDatabase().update(table,values,PRIMARY_KEY+"==?",new String[]{(String) values.get(PRIMARY_KEY)});
				}
				else{
					status = getDatabase().insert(table, null, values);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return status;
    }
    
    public synchronized void insertEventAttendes(ContentValues values){
		Cursor cursor = null;
		try{
			// Keyed on the pair of event id and attendee id, so one event can hold many attendee
			// rows but each attendee only once per event; both values must be Strings in values.
			cursor = getDatabase().rawQuery("SELECT id FROM EVENT_ATTENTEES WHERE id ==? AND ATT_ZUID =? ", 
					new String[]{(String) values.get("id"),(String) values.get("ATT_ZUID")});
			{
				if(cursor.getCount()>0){
					getDatabase().update("EVENT_ATTENTEES",values,"id==? AND ATT_ZUID =? ",
						new String[]{(String) values.get("id"),(String) values.get("ATT_ZUID")});
				}
				else{
					getDatabase().insert("EVENT_ATTENTEES", null, values);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
    }
    
    public synchronized void insertUser(User user){
		Cursor cursor = null;
		try{
			// Upserts one row keyed by mailid into the user table; every insert and every update
			// writes all ten fields set below.
			ContentValues values = new ContentValues();
			values.put("mailid", user.getMailid());
			values.put("tags", user.getTags());
			values.put("extn", user.getExtn());
			values.put("empfname", user.getEmpFname());
			values.put("empid", user.getEmpid());
			values.put("emplname", user.getEmpLname());
			values.put("bloodgroup", user.getBloodgroup());
			values.put("mobile", user.getMobile());
			values.put("worklocation", user.getWorklocation());
			values.put("teammailid", user.getTeammailid());
			
			cursor = null;
			cursor = getDatabase().rawQuery("SELECT * FROM zoho_user WHERE mailid =? ", 
										new String[]{String.valueOf(user.getMailid())});
			{
				if(cursor.getCount()>0){			
					getDatabase().update("zoho_user", values, "mailid=?", 
					new String[]{String.valueOf(user.getMailid())});	
				}else{						
					getDatabase().insert("zoho_user", null, values);					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
				
    }

	public synchronized void insertComments(Comments comments) {
		Cursor cursor = null;
		try{
			// Keys here must match the COMMENTS columns in createTables, because getRows reads
			// them back by position in that order.
			ContentValues values = new ContentValues();
			values.put("commentId", comments.getCommentId());
			values.put("postId", comments.getPostId());
			values.put("comment_index", comments.getIndex());
			values.put("commentContent", comments.getText());
			values.put("via", comments.getVia());
			values.put("link", comments.getLinkJson());
			values.put("comment_likes",comments.isLiked());
			values.put("comment_image", comments.getImage());
			values.put("comment_by", comments.getBy());
			// The private flags are stored as 1 or 0, which getRows turns back into booleans with
			// a greater-than-zero test.
			values.put("comment_post", comments.getIsPrivatePost() ? 1 : 0);
			values.put("comment_private_post_order", comments.getPrivateCommentOrder());
			values.put("commentIsPrivate", comments.getIsPrivate() ? 1 : 0);
			values.put("comment_name", comments.getName());
			values.put("likes", comments.getLikes());
			values.put("commentOn", comments.getOn());
			values.put("comment_user", comments.isUser());
			values.put("comment_reply_to", comments.getReplyTo());
			values.put("tag_json", comments.getTagJson());
			values.put("attach_json", comments.getAttachJson());
			
			cursor = null;
			// A matching commentId is overwritten with every field above; otherwise a new row is
			// inserted.
			cursor = getDatabase().rawQuery("SELECT * FROM COMMENTS WHERE commentId =? ", 
							new String[]{String.valueOf(comments.getCommentId())});
			{
				if(cursor.getCount()>0){			
					getDatabase().update("COMMENTS", values, "commentId=?", 
					new String[]{String.valueOf(comments.getCommentId())});		
				}else{						
					getDatabase().insert("COMMENTS", null, values);					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized void insertStreamsNotification(StreamsNotification notification){
		Cursor cursor = null;
		try{
			// Only the first 18 NOTIFICATION columns are set, so an update keeps the stored
			// share-folder columns and an insert leaves them null.
			ContentValues values = new ContentValues();
			values.put("notifyId", notification.getNid());
			values.put("summary", notification.getSummary());
			values.put("comment_uuid", notification.getCommentuuid());
			values.put("notifyType", notification.getNtype());
			values.put("NOTIFY_OWNER",notification.getOwner());
			values.put("NOTIFY_BY", notification.getNby());
			values.put("groupId", notification.getGroup_id());
			values.put("groupName", notification.getGroup_name());
			values.put("is_group", notification.isGroup());
			values.put("ctime", notification.getCtime());
			values.put("entityId", notification.getEid());
			values.put("entityType", notification.getEtype());
			values.put("ctime_str", notification.getCtimestr());
			values.put("notify_order", notification.getOrder());
			values.put("ncount", notification.getnCount());
			values.put("nbynew", notification.getnByNew());
			values.put("sysevent", notification.isSysEvent());
			values.put("memberzuid", notification.getMemberZuid());
			
			cursor = null;
			// Keyed on notifyId, the table's primary key, so a repeated notification updates its
			// row in place.
			cursor = getDatabase().rawQuery("SELECT notifyId FROM NOTIFICATION WHERE notifyId =? ", 
							new String[]{String.valueOf(notification.getNid())});
			{
				if(cursor.getCount()>0){			
					getDatabase().update("NOTIFICATION", values, "notifyId==?", 
					new String[]{String.valueOf(notification.getNid())});		
				}else{						
					getDatabase().insert("NOTIFICATION", null, values);					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized void insertPrivatePost(PrivateComment comment) {
		Cursor cursor = null;
		try{
			ContentValues values = new ContentValues();
			values.put("commentId", comment.getCommentId());
			values.put("postId", comment.getPostId());
			values.put("comment_index", comment.getIndex());
			values.put("commentContent", comment.getText());
			values.put("via", comment.getVia());
			values.put("comment_name", comment.getName());
			values.put("commentOn", comment.getOn());
			values.put("comment_by", comment.getBy());
			values.put("comment_reply_to", comment.getReplyTo());
			// Rows written through this method are always flagged both as a comment and as final.
			values.put("isComment", true);
			values.put("isFinal", true);

			cursor = null;
			// Keyed on commentId; a matching row is overwritten with every field above.
			cursor = getDatabase().rawQuery("SELECT commentId FROM PRIVATE_POST WHERE commentId =? ", 
							new String[]{comment.getCommentId()});
			{
				if(cursor.getCount()>0){			
					getDatabase().update("PRIVATE_POST", values, "commentId=?", 
					new String[]{String.valueOf(comment.getCommentId())});		
				}else{						
					getDatabase().insert("PRIVATE_POST", null, values);					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized long updateQuery(String TABLE_NAME,String UPDATE_COLUMN,String UPDATE_VALUE,String WHERE_COL,String WHERE_VAL){
		long state = -1;
		try{
			
			// Sets one column to a text value on every row where WHERE_COL equals WHERE_VAL; the
			// result is the count of rows changed, 0 when none match, or -1 when the update
			// throws.
			ContentValues values = new ContentValues();
			values.put(UPDATE_COLUMN, UPDATE_VALUE);			
			
			state =  getDatabase().update(TABLE_NAME, values, 
					WHERE_COL+"==?", 
					new String[]{WHERE_VAL});
			
		}catch(Exception e){
			e.printStackTrace();
			e.printStackTrace();
		}
		
		return state;
	}
	
	public synchronized long updateQuery(String TABLE_NAME,String UPDATE_COLUMN,int UPDATE_VALUE,String WHERE_COL,String WHERE_VAL){
		long state = -1;
		try{
			
			// Integer form of the same update; Java picks it when an int is passed as the new
			// value, so the column receives an integer rather than its text form.
			ContentValues values = new ContentValues();
			values.put(UPDATE_COLUMN, UPDATE_VALUE);			
			
			state =  getDatabase().update(TABLE_NAME, values, 
					WHERE_COL+"==?", 
					new String[]{WHERE_VAL});
			
		}catch(Exception e){
			e.printStackTrace();
			e.printStackTrace();
		}
		
		return state;
	}
	
	/**
	 * adds offset to the order of every notification row and writes it to UPDATE_COL
	 * @param TABLE_NAME table to update
	 * @param WHERE_COL key column of the rows
	 * @param UPDATE_COL column receiving the new value
	 * @param offset value added to the current order
	 */
	public void updateExistCount(String TABLE_NAME,String WHERE_COL,String UPDATE_COL,int offset){
	
		try{
			// Loads every row through getTableRows, so TABLE_NAME must be one that getRows can
			// map; a null list from a failed read throws on iteration and is caught below, leaving
			// all rows unchanged.
			ArrayList<Object> data = getTableRows(TABLE_NAME, null,null);
			
			for(Object obj: data){
				String col_id = null;
				int col_val = 0;
				// Only StreamsNotification rows supply a key and an order; rows of any other type
				// leave col_id null and are skipped.
				if(obj instanceof StreamsNotification){
					col_id = ((StreamsNotification)obj).getNid();
					col_val = ((StreamsNotification)obj).getOrder();
				}
							ContentValues values = new ContentValues();
							// The new value is the row's current order plus offset; a notification
							// with order 4 and offset 2, for example, gets 6 written to
							// UPDATE_COL.
							values.put(UPDATE_COL, col_val+offset);							
							
							if(col_id!=null)
								getDatabase().update(TABLE_NAME, values, 
										WHERE_COL+"==?", new String[]{col_id});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * update a column of a comment or private comment record
	 * @param WHERE_COL
	 * @param WHERE_VAL
	 * @param UPDATE_COL
	 * @param UPDATE_VALUE
	 * @param is_private
	 */
	public void updateCommentRecord(String WHERE_COL, String WHERE_VAL,String UPDATE_COL,
										int UPDATE_VALUE,boolean is_private) {
		try{								
			ContentValues values = new ContentValues();
			values.put(UPDATE_COL, UPDATE_VALUE);		
			
			// is_private picks PRIVATE_POST over COMMENTS; a null WHERE_VAL skips the update but
			// still reaches the close below.
			if(WHERE_VAL!=null){
				getDatabase().update((is_private?"PRIVATE_POST":"COMMENTS"), values, 
				WHERE_COL+"=?", new String[]{String.valueOf(WHERE_VAL)});
			}	
			
			// Closes the shared handle and clears it under the instance lock, so the next
			// getDatabase call opens a fresh writable database.
			synchronized(this){
				if(getDatabase().isOpen())getDatabase().close();
				database = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void deleteRecord(String TABLE_NAME,String[] COLUMN_NAME,String[] COLUMN_VALUE){
		try{
			StringBuffer buffer = new StringBuffer(); 
			// Joins one column-equals-placeholder term per name with AND; for names postId and
			// comment_by the clause becomes postId = ? AND comment_by = ?, and COLUMN_VALUE must
			// give one value per name in the same order.
			for(int i=0;i<COLUMN_NAME.length;i++){
				if (i != 0)
					buffer.append(" AND ");
				buffer.append(COLUMN_NAME[i] + " = ?");
			}

			
			// With empty arrays the clause is empty, and SQLiteDatabase.delete then removes every
			// row of the table.
			getDatabase().delete(TABLE_NAME, buffer.toString(),	COLUMN_VALUE);			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void removePre(String TABLE_NAME,String[] COLUMN_NAME,String[] COLUMN_VALUE){
		try{
			StringBuffer buffer = new StringBuffer(); 
			// Builds the same AND-joined clause as deleteRecord and deletes the matching rows.
			for(int i=0;i<COLUMN_NAME.length;i++){
				if (i == 0){
					Debug.print("");
				}	
				else
					buffer.append(" AND ");
				buffer.append(COLUMN_NAME[i] + " = ?");
			}

			
			getDatabase().delete(TABLE_NAME, buffer.toString(),	COLUMN_VALUE);			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean getPrivateCommentByName(String postId, String comment_by){
		Cursor cursor = null;
		boolean isExists = false;
		try{
			// True when at least one PRIVATE_POST row has this post id and author; String.valueOf
			// turns a null argument into the text null, which is then matched literally.
			cursor = getDatabase().rawQuery("SELECT commentId FROM PRIVATE_POST WHERE postId ==? AND comment_by ==?",
					                      new String[]{String.valueOf(postId),String.valueOf(comment_by)});
			{
				if(cursor.getCount()>0){			
					isExists = true;		
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return isExists;
	}
	
	public PrivateComment getLasPrivateComment( String postIs,String comment_by){
		Cursor cursor = null;
		try{
			// The second argument is matched against comment_reply_to; the row with the highest
			// comment_index is returned, or null when nothing matches or the read fails.
			cursor = getDatabase().rawQuery("SELECT * FROM PRIVATE_POST WHERE postId ==? "+
							"AND comment_reply_to ==? ORDER BY comment_index DESC LIMIT 1",
					                      new String[]{String.valueOf(postIs),String.valueOf(comment_by)});
			
			cursor.getCount();
			
			ArrayList<Object> data = getRows("PRIVATE_POST", cursor);
			
			if(data!=null && data.size()>0)
				return (PrivateComment)data.get(0);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			
			if(cursor!=null)
				cursor.close();
		}
		
		return null;
	}
	
	
	public Object getColumnValue(String COLUMN_NAME,String TABLE_NAME,String WHERE_COLUMN
					,String WHERE_VALUE,final int FIELD_TYPE){
		Cursor cursor = null;
		Object obj = null;
		try{
			// COLUMN_NAME, TABLE_NAME and WHERE_COLUMN are placed into the SQL text, and only
			// WHERE_VALUE is bound.
			cursor = getDatabase().rawQuery("SELECT "+COLUMN_NAME+" FROM "+TABLE_NAME+" WHERE "+
					WHERE_COLUMN+" ==? ", new String[]{String.valueOf(WHERE_VALUE)});
				{
					if(cursor.getCount()>0 && cursor.moveToFirst()){
						
						
						// Every matching row is visited and obj is overwritten each time, so with
						// several matches the last row's value is returned; a NULL cell keeps the
						// previous value, or null if there was none.
						do {
							// The storage type of the actual cell decides the Java type returned,
							// such as an Integer for an INTEGER cell or a byte array for a BLOB.
							int type = cursor.getType(0);
							switch(type) {
							case FIELD_TYPE_INTEGER:
								obj = cursor.getInt(0);
								break;
							case FIELD_TYPE_FLOAT:
								obj = cursor.getFloat(0);
								break;
							case FIELD_TYPE_STRING:
								obj = cursor.getString(0);
								break;
							case FIELD_TYPE_BLOB:
								obj = cursor.getBlob(0);
								break;
							case FIELD_TYPE_NULL:
								break;
							}
							
						} while(cursor.moveToNext());
					}
				}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return obj;
		
	}

	public int getRowsCount(String tableName) {
		Cursor cursor = null;
		int count = -1;
		
		try{
			
			// COUNT(*) yields exactly one row, so count becomes that number; it stays -1 only when
			// the query fails.
			cursor = getDatabase().rawQuery("SELECT Count(*)  FROM "+tableName, 
							new String[]{});
			
			{
				
				if(cursor.getCount()>0 && cursor.moveToFirst()){
					
					do{
						count  = cursor.getInt(0);
					}while(cursor.moveToNext());
				}
			}
		}catch(Exception e){
			
			e.printStackTrace();
			
		}finally{
			if(cursor!=null) cursor.close();
		}
		
		
		return count;
		
	}

	public int getRowsCount(String TABLE_NAME, String[] COLUMN_NAME, String[] COLUMN_VALUE) {
		Cursor cursor = null;
		int count = 0;
		try{
			StringBuffer buffer = new StringBuffer(); 
			// Builds the same AND-joined equality clause as deleteRecord; empty arrays leave WHERE
			// with nothing after it, the query fails, and the result is 0.
			for(int i=0;i<COLUMN_NAME.length;i++){
				if (i == 0){
					Debug.print("");
				}	
				else
					buffer.append(" AND ");
				buffer.append(COLUMN_NAME[i] + " = ?");
			}
			// Counts through the cursor's row count rather than COUNT(*), so every matching row is
			// fetched to get the number.
			cursor = getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+buffer.toString(), 
					COLUMN_VALUE);
			if(cursor!=null)
				count = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();
			if(cursor!=null)
				cursor.close();
			// A failure reports 0, the same value as no match, unlike the single-column overload
			// below, which reports -1.
			return 0;
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return count;
	}
	
	public int getRowsCount(String TABLE_NAME, String COLUMN_NAME, String COLUMN_VALUE) {
		Cursor cursor = null;
		int count = 0;
		try{
			
			
			// Counts rows where one column equals the value; a failed query returns -1, which lets
			// callers tell it apart from a real zero.
			cursor = getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_NAME+" =? ", 
					new String[]{String.valueOf(COLUMN_VALUE)});
			{
				if(cursor!=null)
					count = cursor.getCount();
			}
		}catch(Exception e){
			e.printStackTrace();
			if(cursor!=null)
				cursor.close();
			return -1;
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return count;
	}

	/**
	 * Function to return subtasks count
	 * @param parentId id of the parent task
	 * @return the number of subtasks, -1 for an empty id or on failure
	 */
	public int getSubTaskCount(final String parentId ){
		// When TextUtils2.isEmptyText rejects the id, -1 is returned without touching the
		// database.
		if(TextUtils2.isEmptyText(parentId)){
			return -1;
		}
		Cursor cursor = null;
		int count = 0;
		try{
			
			String query = "SELECT * FROM GROUP_WALL WHERE parentId==? "+
						"ORDER BY subTaskOrder ASC"; 
			
			// The count is the number of GROUP_WALL rows whose parentId equals the given id; the
			// ORDER BY does not change that number, and a failed query gives -1.
			cursor = getDatabase().rawQuery(query, new String[]{parentId});
			if(cursor!=null )
				count = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();

			return -1;
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return count;
	}
	
	public synchronized <T> ArrayList<T> getTableRows(String TABLE_NAME,String WHERE_CLAUSE,String[] COLUMN_VALUE){
		Cursor cursor = null;
		ArrayList<T> list = null;
	
		try{
			if(!getDatabase().isOpen())
				Debug.print("");
			else
				Debug.print("");
			// WHERE_CLAUSE is appended as written and its placeholders are bound from COLUMN_VALUE
			// in order; a null clause reads every row of the table.
			if(WHERE_CLAUSE!=null)
				cursor = getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+WHERE_CLAUSE, 
									COLUMN_VALUE);
			else
				cursor = getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME, 
						null);
			// Rows are mapped by TABLE_NAME, so a table that getRows does not know gives an empty
			// list, while a failed query leaves the result null.
			list = getRows(TABLE_NAME,cursor);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return list;
		
	}
	
	/**
	 * Runs a raw query and converts its rows for the given table
	 * @param query
	 * @return the rows, null on failure
	 */

	public synchronized <T> ArrayList<T> getTableRows(String TABLE_NAME,String query){
		Cursor cursor = null;
		ArrayList<T> list = null;
	
		try{
			// The query must return the table's full column set in table order, because getRows
			// reads cells by position for the table it is told.
			cursor = getDatabase().rawQuery(query, null);
			list = getRows(TABLE_NAME,cursor);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return list;
		
	}
	
	public synchronized <T> ArrayList<T> getRowsByOrder(String TABLE_NAME, String query, String[] selectionArgs){
		Cursor cursor = null;
		ArrayList<T> list = null;
	
		try{
			// Ordering comes only from an ORDER BY in the query text; getRows keeps the cursor's
			// row order as it builds the list.
			cursor = getDatabase().rawQuery(query, selectionArgs);
			list = getRows(TABLE_NAME,cursor);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return list;
		
	}
	
	/**
	 * returns the first row whose column matches the given value
	 * @param TABLE_NAME
	 * @param COLUMN_NAME
	 * @param COLUMN_VALUE
	 * @return the row object, or null
	 */
	public synchronized <T> T getRow(String TABLE_NAME,String COLUMN_NAME,String COLUMN_VALUE){
		Cursor cursor = null;
		try{
			// Every matching row is converted by getRows, then only the first is returned; the
			// unchecked cast means a wrong T fails at the caller, not here.
			cursor = getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_NAME+" =? ", 
					new String[]{COLUMN_VALUE});
			ArrayList<Object> data = getRows(TABLE_NAME, cursor);
			
			if(data!=null && data.size()>0)
				return (T)data.get(0);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return null;
	}
	
	
	public synchronized <T> T getRow(String TABLE_NAME,String WHERE_CLAUSE,String[] COLUMN_VALUE){
		Cursor cursor = null;
		try{
			// Java selects this overload when a String array is passed; WHERE_CLAUSE is used as
			// written and its placeholders are bound from COLUMN_VALUE.
			cursor = getDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+WHERE_CLAUSE, 
						COLUMN_VALUE);
			ArrayList<Object> data = getRows(TABLE_NAME, cursor);
			
			if(data!=null && data.size()>0)
				return (T)data.get(0);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		
		return null;
	}
	
	
	/**
	 * converts cursor data to ArrayList depending on the table name passed
	 * @param TABLE_NAME 
	 * @param cursor data to be converted
	 * @return the ArrayList object
	 */
	public static synchronized <T> ArrayList<T> getRows(String TABLE_NAME,Cursor cursor){
		// Builds one object per row according to TABLE_NAME; an empty cursor or an unknown table
		// name gives an empty list, and a null cursor throws. Being static synchronized, it locks
		// the class object, a separate lock from the instance methods that call it.
		ArrayList<T> list = new ArrayList<T>();
		if(cursor.moveToFirst()){
			do{
				/**
				 * Comments table row to to be converted to Comments object
				 */
				
				if(TABLE_NAME.equals("COMMENTS")){
					Comments comments = new Comments();
					// COMMENTS columns are read by position 0 to 18, the order of its CREATE TABLE
					// statement.
					comments.setCommentId(cursor.getString(0));
					comments.setPostId(cursor.getString(1));
					comments.setIndex(cursor.getInt(2));
					comments.setText(cursor.getString(3));
					comments.setVia(cursor.getString(4));
					comments.setLinkJson(cursor.getString(5));
					comments.setLiked(cursor.getInt(6)>0?true:false);
					comments.setImage(cursor.getString(7));
					comments.setBy(cursor.getString(8));
					comments.setIsPrivatePost(cursor.getInt(9)>0?true:false);
					comments.setPrivateCommentOrder(cursor.getString(10));
					comments.setIsPrivate(cursor.getInt(11)>0?true:false);
					comments.setName(cursor.getString(12));
					comments.setLikes(cursor.getInt(13));
					comments.setOn(cursor.getString(14));
					comments.setUser(cursor.getInt(15)>0?true:false);
					comments.setReplyTo(cursor.getString(16));
					comments.setTagJson(cursor.getString(17));
					comments.setAttachJson(cursor.getString(18));
					// Each comment row triggers a further CommentsLoader call for its private
					// comments, made with the id and private order just read.
					comments.setPrivateComments(CommentsLoader.fetchPrivateComments(comments.getCommentId(), comments.getPrivateCommentOrder())); 

					comments.parseAttachments();
					comments.parseLink();
					
					list.add((T)comments);
				}
				/**
				 * Private Post table row to to be converted to PrivateComment object
				 */
				else if(TABLE_NAME.equals("PRIVATE_POST")){
					PrivateComment privateComment= new PrivateComment();
					// PRIVATE_POST columns 0 to 10 in CREATE TABLE order; isComment and isFinal
					// come back true when stored as a positive integer.
					privateComment.setCommentId(cursor.getString(0));
					privateComment.setPostId(cursor.getString(1));
					privateComment.setIndex(cursor.getInt(2));
					privateComment.setText(cursor.getString(3));
					privateComment.setVia(cursor.getString(4));
					privateComment.setName(cursor.getString(5));
					privateComment.setOn(cursor.getString(6));
					privateComment.setBy(cursor.getString(7));
					privateComment.setReplyTo(cursor.getString(8));
					privateComment.setComment(cursor.getInt(9)>0?true:false);
					privateComment.setHasFinal(cursor.getInt(10)>0?true:false);
					list.add((T)privateComment);
				}
				/**
				 * Group table row to to be converted to Group object
				 */
				else if(TABLE_NAME.equals("GROUPS")){
					Groups groups = new Groups();
					groups.setGroupId(cursor.getString(0));
					groups.setGroupListOrder(cursor.getInt(1));
					groups.setGroupName(cursor.getString(2));
					groups.setGroupOwner(cursor.getString(3));
					groups.setGroupUsers(cursor.getInt(4));
					groups.setGroupLadt(cursor.getString(5));
					groups.setGroupUnreadCount(cursor.getInt(6));
					// These five columns are found by name, while the first seven are read by
					// position 0 to 6.
					groups.setTaskUnreadCount(cursor.getInt(cursor.getColumnIndex("groupTaskCount")));
					groups.setNoteUnreadCount(cursor.getInt(cursor.getColumnIndex("groupNoteCount")));
					groups.setShowList(cursor.getInt(cursor.getColumnIndex("showList")));
					groups.setGroupMembersId(cursor.getString(cursor.getColumnIndex("groupMemebersId")));
					groups.setGroupMembers(cursor.getString(cursor.getColumnIndex("group_members")));
					list.add((T)groups);
				}
				/**
				 * Group Wall table row to to be converted to GroupWall object
				 */
				else if(TABLE_NAME.equals("GROUP_WALL")){					
					GroupWall groupWall = new GroupWall();
					groupWall.setPostId(cursor.getString(0));
					groupWall.setParentId(cursor.getString(1));
					groupWall.setIndex(cursor.getInt(2));
					groupWall.setSummary(cursor.getString(3));
					// richTextSummary is read at position 60, its place near the end of the
					// GROUP_WALL definition in createTables, just after bookmark.
					groupWall.setRichSummary(cursor.getString(60));
					groupWall.setTitle(cursor.getString(4));
					groupWall.setPrivatePost(cursor.getInt(5)>0?true:false);
					groupWall.setLink(cursor.getString(6));
					groupWall.setCommentsTotal(cursor.getInt(7));
					groupWall.setCommentsOrder(cursor.getString(8));
					groupWall.setShowdelete(cursor.getInt(9)>0?true:false);
					groupWall.setStarred(cursor.getInt(10)>0?true:false);
					groupWall.setWatching(cursor.getInt(11)>0?true:false);
					groupWall.setUnread(cursor.getInt(12)>0?true:false);
					groupWall.setLabel(cursor.getString(13));
					groupWall.setMention(cursor.getString(14));
					groupWall.setLike(cursor.getInt(15)>0?true:false);
					groupWall.setShowInvite(cursor.getInt(16)>0?true:false);
					groupWall.setLikes(cursor.getInt(17));
					groupWall.setInvitees(cursor.getInt(18));
					groupWall.setComments(cursor.getInt(19));
					groupWall.setTasks(cursor.getInt(20));
					groupWall.setTasksId(cursor.getString(21));
					groupWall.setTasksCompletedDate(cursor.getString(22));
					groupWall.setTasksAttendees(cursor.getString(23));
					groupWall.setTasksTitle(cursor.getString(24));
					groupWall.setTasksCategory(cursor.getString(25));
					groupWall.setTasksStartDate(cursor.getString(26));
					groupWall.setTasksEmail(cursor.getString(27));
					groupWall.setTasksStatus(cursor.getString(28));
					groupWall.setTasksPriority(cursor.getString(29));
					groupWall.setTasksModifiedDate(cursor.getString(30));
					groupWall.setTasksDueDate(cursor.getString(31));
					groupWall.setId(cursor.getString(32));
					groupWall.setVia(cursor.getString(33));
					groupWall.setName(cursor.getString(34));
					groupWall.setOwner(cursor.getInt(35)>0?true:false);
					groupWall.setAllowComments(cursor.getInt(36)>0?true:false);
					groupWall.setOn(cursor.getString(37));
					groupWall.setBy(cursor.getString(38));
					groupWall.setGroupId(cursor.getString(39));
					groupWall.setGroupName(cursor.getString(40));
					groupWall.setGroup(cursor.getInt(41)>0?true:false);
					groupWall.setCdate(cursor.getString(42));
					groupWall.setType(cursor.getInt(43));
					groupWall.setpTaskId(cursor.getString(44));
					groupWall.setTaskCategoryId(cursor.getString(45));
					groupWall.setPrivateCommentOrderByName(cursor.getString(46));
					groupWall.setMail(cursor.getString(47));
					groupWall.setNotes(cursor.getString(48));
					groupWall.setAccid(cursor.getString(49));
					groupWall.setThreadCount(cursor.getInt(50));
					groupWall.setLastMsgID(cursor.getString(51));
					groupWall.setHasConversation(cursor.getInt(52)>0?true:false);
					groupWall.setAllowInvites(cursor.getInt(53)>0?true:false);
					
					// type 1: mail, 3: task, 4: event
					switch(groupWall.getType()) {
					case 1:
						// Only mail rows receive the stored mail data; task and event rows load
						// extra data through GroupWall itself instead.
						groupWall.setTData(cursor.getString(54));
						break;
					case 3:
						groupWall.getSubTables();
						break;
					case 4:
						groupWall.fetchEvent();
						break;
					}
					
					// Columns 55 to 59 are read for every type, after the type-specific step.
					groupWall.setInviteesList(cursor.getString(55));
					groupWall.setTagJson(cursor.getString(56));
					groupWall.setAttachJson(cursor.getString(57));
					groupWall.setContent(cursor.getString(58));
					groupWall.setBookmarkEntity(cursor.getString(59));
					
					// These calls come after every setter, so each works on a fully filled post.
					groupWall.parseContent();
					groupWall.parseBookmark();
					groupWall.parseAttachments();
					groupWall.onFetchPrivateComments();
					groupWall.fetchUserTags();
					groupWall.setGroupMembers();
					
					list.add((T)groupWall);
				}
				/**
				 * Invitee table row to to be converted to Invitee object
				 */
				else if(TABLE_NAME.equals("INIVITEES")){
					// Only the first five INIVITEES columns are mapped; DISPLAY_NAME, fullName and
					// EMAIL_ID are not read here.
					Invitee Invitee = new Invitee();
					Invitee.setEntityId(cursor.getString(0));
					Invitee.setInvitee(cursor.getString(1));
					Invitee.setInviteeName(cursor.getString(2));
					Invitee.setInviteeBy(cursor.getString(3));
					Invitee.setInviteeByName(cursor.getString(4));
					list.add((T)Invitee);
				}
				/**
				 * Notification table row to to be converted to StreamsNotification object
				 */
				else if(TABLE_NAME.equals("NOTIFICATION")){
					StreamsNotification streamsNotification = new StreamsNotification();
					// Positions 0 to 17 follow the NOTIFICATION CREATE TABLE order.
					streamsNotification.setNid(cursor.getString(0));
					streamsNotification.setSummary(cursor.getString(1));
					streamsNotification.setCommentuuid(cursor.getString(2));
					streamsNotification.setNtype(cursor.getInt(3));
					streamsNotification.setOwner(cursor.getString(4));
					streamsNotification.setNby(cursor.getString(5));
					streamsNotification.setGroup_id(cursor.getString(6));
					streamsNotification.setGroup_name(cursor.getString(7));
					streamsNotification.setGroup(cursor.getInt(8)>0?true:false);
					streamsNotification.setCtime(cursor.getString(9));
					streamsNotification.setEid(cursor.getString(10));
					streamsNotification.setEtype(cursor.getInt(11));
					streamsNotification.setCtimestr(cursor.getString(12));
					streamsNotification.setOrder(cursor.getInt(13));
					streamsNotification.setnCount(cursor.getInt(14));
					streamsNotification.setnByNew(cursor.getString(15));
					streamsNotification.setSysEvent(cursor.getInt(16)>0?true:false);
					streamsNotification.setMemberZuid(cursor.getString(17));
					// Read inside their own try, so a failure on these four share-folder columns
					// still lets the notification be added.
					try{
						streamsNotification.setShareFolderConfirmationKey(cursor.getString(18));
						streamsNotification.setShareFolderRole(cursor.getString(19));
						streamsNotification.setShareFolderFName(cursor.getString(20));
						streamsNotification.setShareId(cursor.getString(21));
					}catch(Exception e){
						//ignore
					}
					// Called once every field, including the share-folder ones when present, has
					// been set.
					streamsNotification.setNotificationText();
					list.add((T)streamsNotification);
				}
				 /**
				 * Notes table row to to be converted to Notes object
				 */
				else if(TABLE_NAME.equals("NOTES")){
					Notes notes = new Notes();
					notes.setId(cursor.getString(0));
					notes.setTitle(cursor.getString(1));
					notes.setDesc(cursor.getString(2));
					notes.setEmail(cursor.getString(3));
					notes.setColor(cursor.getInt(4));
					notes.setContent(cursor.getString(5));
					
					list.add((T)notes);
				}
				/**
				 * Event table row to to be converted to Events object
				 */
				else if(TABLE_NAME.equals("EVENTS")){
					Events events = new Events();
					events.setId(cursor.getString(0));
					events.setCurrTimeGMT(cursor.getString(1));
					events.setStartTime(cursor.getString(2));
					events.setStartDate(cursor.getString(3));
					// allDay is stored as an integer, and any positive value counts as true.
					events.setAllDay(cursor.getInt(4)>0?true:false);
					events.setStatus(cursor.getInt(5));
					events.setLocation(cursor.getString(6));
					events.setCalUID(cursor.getString(7));
					events.setEndDate(cursor.getString(8));
					events.setEndTime(cursor.getString(9));
					events.setEventUID(cursor.getString(10));
					
					list.add((T)events);
				}
				/**
				 * Event Attendes table row to to be converted to EventAttendees object
				 */
				else if(TABLE_NAME.equals("EVENT_ATTENTEES")){
					EventAttendees eventAttendees = new EventAttendees();	
					eventAttendees.setId(cursor.getString(0));
					eventAttendees.setZuid(cursor.getString(1));
					eventAttendees.setStatus(cursor.getString(2));
					eventAttendees.setEmailId(cursor.getString(3));
					eventAttendees.setName(cursor.getString(4));
					list.add((T)eventAttendees);
				}
				/**
				 * User tags table row to to be converted to UserTags object
				 */				
				else if(TABLE_NAME.equals("user_tags")){
					UserTags tag = new UserTags();
					// user_tags has no primary key, so every stored row is returned, duplicates
					// included.
					tag.setTagID(cursor.getString(0));
					tag.setTagName(cursor.getString(1));
					tag.setTagColor(cursor.getString(2));
					tag.setTagSelection(cursor.getInt(3)>0?true:false);
					list.add((T)tag);
				}
				/**
				 * Event Time table row to to be converted to TimeEvent object
				 */
				else if(TABLE_NAME.equals("events_time")){
					// events_time is defined by EventsLoader.CREATE_EVENTS_TIME; its 28 cells are
					// read by position 0 to 27.
					TimeEvent event = new TimeEvent();

					event.setEVENTKEY(cursor.getString(0));
					event.setSD(cursor.getString(1));
					event.setETMILLIS(cursor.getInt(2));
					event.setED(cursor.getString(3));
					event.setHA(cursor.getInt(4)>0?true:false);
					event.setCKEY(cursor.getString(5));
					event.setHR(cursor.getInt(6)>0?true:false);
					event.setNOTE(cursor.getString(7));
					event.setTS(cursor.getInt(8));
					event.setSTMILLIS(cursor.getInt(9));
					event.setALLDAY(cursor.getInt(10));
					event.setCID(cursor.getString(11));
					event.setLOC(cursor.getString(12));
					event.setCTYPE(cursor.getInt(13));
					event.setEUID(cursor.getString(14));
					event.setIMP(cursor.getInt(15));
					event.setCREATEDBY(cursor.getInt(16));
					event.setST(cursor.getString(17));
					event.setET(cursor.getString(18));
					event.setCC(cursor.getString(19));
					event.setSUM(cursor.getString(20));
					event.setATTENDEE(cursor.getString(21));
					event.setECOLOR(cursor.getInt(22));
					event.setMD(cursor.getInt(23));
					event.setCN(cursor.getString(24));
					event.setORGANIZER(cursor.getInt(25));
					event.setPERM(cursor.getInt(26));
					event.setMonthYear(cursor.getString(27));
					list.add((T)event);
				}
				else if(TABLE_NAME.equals("TABLE_TASK_PROJECTS")){
					// Constructor arguments follow the TABLE_TASK_PROJECTS column order: group id,
					// count, category id, previous category id, name, ucount.
					TaskProjects project = new TaskProjects(cursor.getString(0),cursor.getInt(1),cursor.getString(2),
							cursor.getString(3),cursor.getString(4),cursor.getInt(5));
					list.add((T)project);
				}
				else if(TABLE_NAME.equals("TABLE_NOTE_BOOKS")){
					// Same argument order as task projects, with the note count in place of the
					// task count.
					NoteBooks book = new NoteBooks(cursor.getString(0),cursor.getInt(1),cursor.getString(2),
							cursor.getString(3),cursor.getString(4),cursor.getInt(5));
					list.add((T)book);
				}
				else if(TABLE_NAME.equals("TABLE_BOOKMARK_COLLECTION")){
					// Arguments follow the column order: group id, group name, collection id,
					// collection name.
					BookMarkCollection collection = new BookMarkCollection(cursor.getString(0),cursor.getString(1),
							cursor.getString(2),cursor.getString(3));
					list.add((T)collection);
				}
	
			}while(cursor.moveToNext());
		}
		
		return list;
	}
	
	public static synchronized <T> ArrayList<T> getGroupCollections(String tableName,Cursor cursor){
		ArrayList<T> list = new ArrayList<T>();
		if(cursor.moveToFirst()){
			while(cursor.moveToNext()){
				
			}
		}
		return list;
		
	}
	
	public void insertFeed(Feed feed){
		Cursor cursor = null;
		try{
			// Upserts one FEED row keyed on displayOrder, so two feeds with the same display order
			// share a row and the later write wins.
			ContentValues values = new ContentValues();
			values.put("displayOrder", feed.getDisplayOrder());
			values.put("entityId", feed.getEntityId());
			values.put("entityType", feed.getEntityType());
			values.put("groupId", feed.getGroupid());
			values.put("groupName", feed.getGroupName());
			values.put("isGroup", feed.getIsGroup());
			values.put("notifyId", feed.getNotifyId());
			values.put("notifyType", feed.getNotifyType());
			values.put("summary", feed.getSummary());
			values.put("time", feed.getTime());
			values.put("timeStamp", feed.getTimeStamp());
			
			cursor = null;
			cursor = getDatabase().rawQuery("SELECT * FROM FEED WHERE displayOrder =? ", 
											new String[]{String.valueOf(feed.getDisplayOrder())});
			{
				if(cursor.getCount()>0){			
					getDatabase().update("FEED", values, "displayOrder=?", 
					new String[]{String.valueOf(feed.getDisplayOrder())});	
				}else{						
					getDatabase().insert("FEED", null, values);					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized  void insertGroups(ArrayList<Groups> groupsList){
				Cursor cursor = null;
		try{
			// Each group is upserted on groupId; groupTaskCount, groupNoteCount and
			// groupMemebersId are not set, so an update keeps their stored values and an insert
			// leaves them null.
			for(Groups groups:groupsList){
				ContentValues values = new ContentValues();
				values.put("groupId", String.valueOf(groups.getGroupId()));
				values.put("groupListOrder", groups.getGroupListOrder());
				values.put("groupName", groups.getGroupName());
				values.put("groupOwner", groups.getGroupOwner());
				values.put("groupUsers", groups.getGroupUsers());
				values.put("groupLadt", groups.getGroupLadt());
				values.put("groupUnreadCount", groups.getGroupUnreadCount());
				values.put("showList", groups.getShowList());
				values.put("group_members", groups.getGroupMembers());
				// The previous iteration's cursor is closed before the next query, so only one is
				// open at a time; the finally block closes the last. An exception on one group
				// ends the loop and skips later groups.
				if(cursor!=null)
					cursor.close();
				
				cursor = null;
				cursor = getDatabase().rawQuery("SELECT * FROM GROUPS WHERE groupId =? ", 
										new String[]{String.valueOf(groups.getGroupId())});
				{
					if(cursor.getCount()>0){			
						getDatabase().update("GROUPS", values, "groupId=?", 
						new String[]{String.valueOf(groups.getGroupId())});		
					}else{						
						getDatabase().insert("GROUPS", null, values);					
					}
				}		
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized  void insertBookMarkCollections(ArrayList<BookMarkCollection> collections){
		Cursor cursor = null;
		try{
			// Upserts each collection on collection_id; an exception on one item ends the loop, so
			// later items are not written.
			for(BookMarkCollection collection:collections){
				ContentValues values = new ContentValues();
				values.put("groupId", collection.getGroupID());
				values.put("groupName", collection.getGroupName());
				values.put("collection_id", collection.getCollectionId());
				values.put("collection_name", collection.getCollectionNamne());
				if(cursor!=null)
					cursor.close();
				
				cursor = null;
				cursor = getDatabase().rawQuery("SELECT * FROM TABLE_BOOKMARK_COLLECTION WHERE collection_id =? ", 
										new String[]{collection.getCollectionId()});
				{
					if(cursor.getCount()>0){			
						getDatabase().update("TABLE_BOOKMARK_COLLECTION", values, "collection_id=?", 
						new String[]{String.valueOf(collection.getCollectionId())});		
					}else{						
						getDatabase().insert("TABLE_BOOKMARK_COLLECTION", null, values);					
					}
				}		
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized  void insertTaskProjects(ArrayList<TaskProjects> taskProjectsList){
		Cursor cursor = null;
		try{
			// Keyed on category_id, the table's primary key, so a project that reappears is
			// updated in place; an empty list writes nothing.
			for(TaskProjects taskProjects:taskProjectsList){
				ContentValues values = new ContentValues();
				values.put("groupId", taskProjects.getGroupID());
				values.put("task_count", taskProjects.getTaskCount());
				values.put("category_id", taskProjects.getCategoryId());
				values.put("prev_category_id", taskProjects.getPrevCategoryID());
				values.put("category_name", taskProjects.getCategoryName());
				values.put("ucount", taskProjects.getUcount());
				if(cursor!=null)
					cursor.close();
				
				cursor = null;
				cursor = getDatabase().rawQuery("SELECT * FROM TABLE_TASK_PROJECTS WHERE category_id =? ", 
										new String[]{String.valueOf(taskProjects.getCategoryId())});
				{
					if(cursor.getCount()>0){			
						getDatabase().update("TABLE_TASK_PROJECTS", values, "category_id=?", 
						new String[]{String.valueOf(taskProjects.getCategoryId())});		
					}else{						
						getDatabase().insert("TABLE_TASK_PROJECTS", null, values);					
					}
				}		
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized  void insertNoteBooks(ArrayList<NoteBooks> noteBooksList){
		Cursor cursor = null;
		try{
			// Same upsert as task projects, keyed on category_id in TABLE_NOTE_BOOKS.
			for(NoteBooks noteBooks:noteBooksList){
				ContentValues values = new ContentValues();
				values.put("groupId", noteBooks.getGroupID());
				values.put("note_count", noteBooks.getNoteCount());
				values.put("category_id", noteBooks.getCategoryId());
				values.put("prev_category_id", noteBooks.getPrevCategoryID());
				values.put("category_name", noteBooks.getCategoryName());
				values.put("ucount", noteBooks.getUcount());
				if(cursor!=null)
					cursor.close();
				
				cursor = null;
				cursor = getDatabase().rawQuery("SELECT * FROM TABLE_NOTE_BOOKS WHERE category_id =? ", 
										new String[]{String.valueOf(noteBooks.getCategoryId())});
				{
					if(cursor.getCount()>0){			
						getDatabase().update("TABLE_NOTE_BOOKS", values, "category_id=?", 
						new String[]{String.valueOf(noteBooks.getCategoryId())});		
					}else{						
						getDatabase().insert("TABLE_NOTE_BOOKS", null, values);					
					}
				}		
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized  void insertGroupWall(GroupWall groupWall){
		Cursor cursor = null;
		try{
			ContentValues values = new ContentValues();
			// Keys here must match the GROUP_WALL columns in createTables, since getRows reads
			// them back by position.
			values.put("postId", groupWall.getPostId());
			values.put("parentId",groupWall.getParentId());
			values.put("subTaskOrder", groupWall.getIndex());
			values.put("summary", groupWall.getSummary());
			values.put("richTextSummary", groupWall.getRichSummary());
			values.put("cntnt_title", groupWall.getTitle());
			values.put("privatePost", groupWall.isPrivatePost());
			values.put("link", groupWall.getLink());
			values.put("total", groupWall.getCommentsTotal());
			values.put("cmnt_order", groupWall.getCommentsOrder());
			values.put("showdelete", groupWall.isShowdelete());
			values.put("starred", groupWall.isStarred());
			values.put("watching", groupWall.isWatching());
			values.put("unread", groupWall.isUnread());
			values.put("label",groupWall.getLabel());
			values.put("mention",groupWall.getMention());
			values.put("like", groupWall.isLike());
			values.put("showinvite",groupWall.isShowInvite());
			values.put("likes", groupWall.getLikes());
			values.put("invitees", groupWall.getInvitees());
			values.put("comments", groupWall.getComments());
			values.put("tasks", groupWall.getTasks());
			values.put("tasks_id", groupWall.getTasksId());
			values.put("completeddate", groupWall.getTasksCompletedDate());
			values.put("attendees",groupWall.getTasksAttendees());
			values.put("title",groupWall.getTasksTitle());
			values.put("category",groupWall.getTasksCategory());
			values.put("startdate",groupWall.getTasksStartDate());
			values.put("email",groupWall.getTasksEmail());
			values.put("status",groupWall.getTasksStatus());
			values.put("priority",groupWall.getTasksPriority());
			values.put("modifieddate",groupWall.getTasksModifiedDate());
			values.put("duedate",groupWall.getTasksDueDate());
			values.put("gnrl_id",groupWall.getId());
			values.put("via", groupWall.getVia());
			values.put("gnrl_name", groupWall.getName());
			values.put("owner", groupWall.isOwner());
			values.put("allowComments", groupWall.isAllowComments());
			values.put("gnrl_on", groupWall.getOn());
			values.put("gnrl_by",groupWall.getBy());
			values.put("gnrl_group_id",groupWall.getGroupId());
			values.put("gnrl_group_name",groupWall.getGroupName());
			values.put("grnl_is_group",groupWall.isGroup());
			values.put("cdate",groupWall.getCdate());
			values.put("gnrl_type",groupWall.getType());
			values.put("pTaskId",groupWall.getpTaskId());
			values.put("categoryId",groupWall.getTaskCategoryId());
			values.put("privateOrderByName",groupWall.getPrivateCommentOrderByName());
			values.put("feed_mail",groupWall.getMail());
			// notes_id is always written as an empty string, whatever the post holds.
			values.put("notes_id","");
			values.put("accid",groupWall.getAccid());
			values.put("thread_count",groupWall.getThreadCount());
			values.put("last_msg_id",groupWall.getLastMsgID());
			values.put("has_conversation",groupWall.getHasConversation());
			values.put("allowInvites",groupWall.isAllowInvites());
			values.put("mailTData",groupWall.getTData());
			values.put("invitees_list",groupWall.getInviteesList());
			values.put("tag_json",groupWall.getTagJson());			
			values.put("attach_json",groupWall.getAttachJson());
			values.put("cntnt", groupWall.getContent());
			values.put("bookmark",groupWall.getBookmarkEntity());
			values.put("subtaskcount",groupWall.getSubTaskCount());
			
			cursor = null;
			cursor = getDatabase().rawQuery("SELECT postId FROM GROUP_WALL WHERE postId =? ", 
							new String[]{String.valueOf(groupWall.getPostId())});
			{
				try{
					// an ignored insert (existing row) falls back to an update
					if(getDatabase().insertWithOnConflict("GROUP_WALL", null, values,SQLiteDatabase.CONFLICT_IGNORE) == -1) {
						getDatabase().update("GROUP_WALL", values, "postId=?", new String[]{String.valueOf(groupWall.getPostId())});
					}
				}catch(Exception e){
					// An insert that throws instead of returning -1 also falls back to an update
					// on postId.
					getDatabase().update("GROUP_WALL", values, "postId=?", new String[]{String.valueOf(groupWall.getPostId())});
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public void insertNotes(ContentValues values){
		Cursor cursor = null;
		try{			
						
			cursor = null;
			// values must carry the note's id under the key id; that value drives both the lookup
			// and the update.
			cursor = getDatabase().rawQuery("SELECT id FROM NOTES WHERE id =? ", 
							new String[]{String.valueOf(values.getAsString("id"))});
			{
				if(cursor.getCount()>0){			
					getDatabase().update("NOTES", values, "id=?", 
					new String[]{String.valueOf(values.getAsString("id"))});		
				}else{						
					getDatabase().insert("NOTES", null, values);					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public void insertFeed(ContentValues values){
		Cursor cursor = null;
		try{			
			
			cursor = null;
			// Unlike the Feed overload, which writes the FEED table, this one upserts a GROUP_WALL
			// row keyed on postId; columns missing from values keep their stored contents on
			// update.
			cursor = getDatabase().rawQuery("SELECT postId FROM GROUP_WALL WHERE postId =? ", 
							new String[]{String.valueOf(values.getAsString("postId"))});
			{
				if(cursor.getCount()>0){			
					getDatabase().update("GROUP_WALL", values, "postId=?", 
					new String[]{String.valueOf(values.getAsString("postId"))});		
				}else{						
					getDatabase().insert("GROUP_WALL", null, values);					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}
	
	public synchronized boolean deleteTable(String TABLE_NAME){
		
		int status = -1;
		try{
						
			// Removes every row but keeps the table; true only when at least one row went, so an
			// already empty table also gives false.
			status =  getDatabase().delete(TABLE_NAME, null,null);
			return (status>0)?true:false;
		}catch (Exception e) {
			return false;
		}
	}
	
	public synchronized boolean deleteAllTable(){
		
		int status = -1;
		boolean res = false;
		try{
			// Empties each table in dropTables in order without dropping it; res is overwritten on
			// every pass, so the result reflects only the last table, and an exception stops the
			// loop and returns the value from the table before.
			for(String tableName:dropTables){
				Debug.print("");
				status =  getDatabase().delete(tableName, null,null);
				res = (status>0)?true:false;		
								
			}
			
			return res;
		}catch (Exception e) {
			return res;
		}
	}
	
	public synchronized boolean deleteGroupWall(){
		
		int status = -1;
		try{
			Debug.print("");
			// Same as deleteTable, fixed to GROUP_WALL.
			status =  getDatabase().delete("GROUP_WALL", null,null);
			return (status>0)?true:false;
		}catch (Exception e) {
			return false;
		}
	}
	
	public static void onRemoveEventAttentees(final String eventID) {
		try {
			// The formatted clause is id = ?, so every attendee row of that event is removed
			// through the shared instance.
			getInstance().getDatabase().delete("EVENT_ATTENTEES", String.format(" %s = ?", "id"), new String[] { eventID });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
