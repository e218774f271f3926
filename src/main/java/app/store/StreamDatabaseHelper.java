/*
 * Keeps a local SQLite cache behind one shared helper. CREATE_STATEMENTS builds the tables when
 * the file is new, onUpgrade adds columns and tables for older schema versions, and getDb lazily
 * opens one writable connection held in a static field. Reads run a SELECT * and hand the cursor
 * to parseRows, where the table name picks a model class and fills it from fixed column positions.
 * Most writes look the key up first and then update or insert; saveGroupWallPost instead tries a
 * conflict-ignoring insert and falls back to an update. setContext must be called before the first
 * getInstance, and most methods print exceptions and return a default such as null, -1, 0 or
 * false.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.feed.Account2;
import app.feed.BookMarkCollection;
import app.feed.Config;
import app.feed.Contact2;
import app.feed.Credentials;
import app.feed.Feed;
import app.feed.Folder;
import app.feed.Group2;
import app.feed.Keyword;
import app.feed.Note;
import app.feed.NoteBooks;
import app.feed.NotificationItem;
import app.feed.TaskProjects;

import java.util.ArrayList;

import app.feed3.CommentStore;
import app.feed3.EventTimes;
import app.feed3.LikersTable;

import app.files.TextUtils2;

import app.model.Post;

import app.ui.AppConfig;

/**
 * A SQLiteOpenHelper whose open connection lives in a static field, so every instance shares one
 * database handle; as a Runnable its run method opens that handle.
 */
public class StreamDatabaseHelper extends SQLiteOpenHelper implements Runnable {
	
	public static final Uri CONTENT_URI = Uri.parse("content://tpg.database.provider/ZOHOSTREAMS");
	/**
	 * Created lazily by getInstance from appContext; null until the first call.
	 */
	private static StreamDatabaseHelper instance = null;
	/**
	 * Shared by getDb and run; once set it is returned as is, so the connection is opened only
	 * once per process unless run replaces it.
	 */
	private static SQLiteDatabase	database = null;
	/**
	 * Held only to build the singleton; setting it after the first getInstance call does not
	 * change the existing instance.
	 */
	private static Context  appContext = null;
	/**
	 * clearAllTables deletes rows from these tables in this order, and the last name decides what
	 * clearAllTables returns.
	 */
	String[] TABLE_NAMES = { "COMMENTS", "PRIVATE_POST", "GROUPS", "GROUP_WALL", "INIVITEES", "NOTIFICATION" ,"NOTES" , 
					"ORDERS" ,"EVENTS", "user_tags","EVENT_ATTENTEES","CONTACT_MEMBERS","ZMAIL_CONTENT","ZMAIL_THREADED_CONTENT","TABLE_TASK_PROJECTS","TABLE_NOTE_BOOKS","TABLE_BOOKMARK_COLLECTION","events_time","table_likers"};
	
	/**
	 * onCreate runs these in order on a new database file. Column order matters because parseRows
	 * reads SELECT * results by position, e.g. GROUP_WALL richTextSummary sits at index 60 and
	 * subtaskcount at 61. The text already includes the columns and tables that onUpgrade adds, so
	 * a fresh install needs no upgrade steps.
	 */
	String[] CREATE_STATEMENTS = { "CREATE TABLE COMMENTS(commentId TEXT PRIMARY KEY,postId TEXT  NOT NULL,comment_index INTEGER ,commentContent TEXT  NOT NULL,via TEXT  NOT NULL,link TEXT  NOT NULL,comment_likes INTEGER ,comment_image TEXT  NOT NULL,comment_by TEXT  NOT NULL,comment_post INTEGER ,comment_private_post_order TEXT ,commentIsPrivate INTEGER ,comment_name TEXT  NOT NULL,likes INTEGER ,commentOn TEXT ,comment_user INTEGER ,comment_reply_to TEXT ,tag_json TEXT ,attach_json TEXT )",
										   "CREATE TABLE PRIVATE_POST(commentId TEXT PRIMARY KEY,postId TEXT  NOT NULL,comment_index INTEGER ,commentContent TEXT  NOT NULL,via TEXT  NOT NULL,comment_name TEXT  NOT NULL,commentOn TEXT  NOT NULL,comment_by TEXT  NOT NULL,comment_reply_to TEXT  NOT NULL,isComment BOOL  NOT NULL,isFinal BOOL  NOT NULL)",
										   "CREATE TABLE GROUPS(groupId TEXT PRIMARY KEY ,groupListOrder INTEGER ,groupName TEXT ,groupOwner TEXT ,groupUsers INTEGER ,groupLadt TEXT ,groupUnreadCount INTEGER ,groupTaskCount INTEGER ,groupNoteCount INTEGER ,showList INTEGER ,groupMemebersId TEXT , group_members TEXT )",
										   "CREATE TABLE GROUP_WALL(postId TEXT PRIMARY KEY ,parentId TEXT,subTaskOrder INTEGER ,summary TEXT ,cntnt_title TEXT ,privatePost INTEGER ,link TEXT ,total INTEGER ,cmnt_order TEXT  ,showdelete INTEGER ,starred INTEGER ,watching INTEGER ,unread INTEGER ,label TEXT  ,mention TEXT ,like INTEGER ,showinvite INTEGER ,likes INTEGER ,invitees INTEGER ,comments INTEGER ,tasks INTEGER ,tasks_id TEXT  ,completeddate TEXT  ,attendees TEXT ,title TEXT  ,category TEXT  ,startdate TEXT ,email TEXT ,status TEXT ,priority TEXT  ,modifieddate TEXT  ,duedate TEXT  ,gnrl_id TEXT ,via TEXT  ,gnrl_name TEXT  ,owner INTEGER ,allowComments INTEGER ,gnrl_on TEXT   ,gnrl_by TEXT ,gnrl_group_id TEXT   ,gnrl_group_name TEXT  ,grnl_is_group INTEGER ,cdate TEXT   ,gnrl_type INTEGER ,pTaskId TEXT ,categoryId TEXT ,privateOrderByName TEXT  , feed_mail TEXT , notes_id TEXT , accid TEXT ,thread_count INTEGER,last_msg_id TEXT,has_conversation INTEGER, allowInvites INTEGER , mailTData TEXT , invitees_list TEXT ,tag_json TEXT ,attach_json TEXT  , cntnt TEXT , bookmark TEXT , richTextSummary TEXT , subtaskcount INTEGER )",
										   "CREATE TABLE INIVITEES(entityId TEXT  NOT NULL ,invitee_id TEXT  NOT NULL ,invitee_name TEXT  NOT NULL ,by_id TEXT  NOT NULL ,by_name TEXT  NOT NULL ,DISPLAY_NAME TEXT ,fullName TEXT ,EMAIL_ID TEXT )",
										   "CREATE TABLE NOTIFICATION(notifyId TEXT PRIMARY KEY  NOT NULL ,summary TEXT  NOT NULL ,comment_uuid TEXT  NOT NULL ,notifyType INTEGER ,NOTIFY_OWNER TEXT  NOT NULL ,NOTIFY_BY TEXT  NOT NULL ,groupId TEXT  NOT NULL ,groupName TEXT  NOT NULL ,is_group BOOL ,ctime TEXT  NOT NULL ,entityId TEXT  NOT NULL ,entityType INTEGER ,ctime_str TEXT  NOT NULL ,notify_order INTEGER ,ncount INTEGER ,nbynew TEXT NOT NULL ,sysevent BOOL ,memberzuid TEXT NOT NULL,confim_key TEXT ,folder_role TEXT,folder_name TEXT ,shareId TEXT )",
										   "CREATE TABLE NOTES(id TEXT PRIMARY KEY ,title TEXT ,desc TEXT ,email TEXT ,color INTEGER ,content TEXT )",
										   "CREATE TABLE ORDERS(orderId TEXT PRIMARY KEY ,orders TEXT )",
										   "CREATE TABLE EVENTS(id TEXT PRIMARY KEY ,currTimeGMT TEXT ,startTime TEXT ,startDate TEXT ,allDay INTEGER ,status INTEGER ,location TEXT ,calUID TEXT ,endDate TEXT ,endTime TEXT ,eventUID TEXT )",
										   "CREATE TABLE user_tags(user_tag_id TEXT,user_tag_name TEXT,user_tag_color TEXT, user_tag_select_status INTEGER )",
										   "CREATE TABLE EVENT_ATTENTEES(id TEXT ,ATT_ZUID TEXT ,STS TEXT ,AID TEXT ,ANAME TEXT )",
										   "CREATE TABLE CONTACT_MEMBERS(ZUID TEXT PRIMARY KEY,DISPLAY_NAME TEXT ,fullName TEXT ,GENDER INTEGER ,EMAIL_ID TEXT )",
										   "CREATE TABLE ZMAIL_CONTENT(entityId TEXT ,msgID TEXT PRIMARY KEY ,mailContent TEXT )",
										   "CREATE TABLE ZMAIL_THREADED_CONTENT(entityId TEXT ,mail_thread_id TEXT ,msgID TEXT PRIMARY KEY ,mailContent TEXT )",
										   "CREATE TABLE TABLE_TASK_PROJECTS(groupId TEXT ,task_count INTEGER ,category_id TEXT PRIMARY KEY ,prev_category_id TEXT ,category_name TEXT ,ucount INT )",
										   "CREATE TABLE TABLE_NOTE_BOOKS(groupId TEXT ,note_count INTEGER ,category_id TEXT PRIMARY KEY ,prev_category_id TEXT ,category_name TEXT ,ucount INT )",
										   "CREATE TABLE TABLE_BOOKMARK_COLLECTION(groupId TEXT ,groupName TEXT ,collection_id TEXT PRIMARY KEY,collection_name TEXT )",
										   EventTimes.createTableSql,LikersTable.createTableSql};

	public boolean busy = false;
	 
	/**
	 * Version 11 is compared with the stored version: a new file calls onCreate, an older one
	 * calls onUpgrade with its old number, and a newer one goes to onDowngrade.
	 */
	public StreamDatabaseHelper(Context context) {
		super(context, "ZOHOSTREAMS", null,11);
	}
	
	/**
	 * Maps every row of the cursor to a model chosen by tableName and returns them in cursor
	 * order. The cast to T is unchecked, so a caller asking for the wrong type gets a
	 * ClassCastException only when it uses an element. Being static synchronized, it locks on the
	 * class rather than on an instance, so it does not exclude the instance-synchronized methods.
	 * The cursor is left open; callers close it.
	 */
	public static synchronized <T extends Object> ArrayList<T> parseRows(String tableName ,Cursor cursor){
		ArrayList<T> result = new ArrayList<>();
		// An empty cursor skips the loop and yields an empty list, never null; tables without a
		// branch also give an empty list because each of their rows reaches the continue below.
		if (cursor.moveToFirst()) {
		       do {
					T data = null;
					if(tableName.equals("COMMENTS")){
						Feed feed = new Feed();
						data = (T) feed;
						// Indexes follow the COMMENTS column order: 0 commentId becomes the title,
						// 1 postId the author, and so on up to 18 attach_json.
						feed.setTitle(cursor.getString(0));
						feed.setAuthor(cursor.getString(1));
						feed.setCount(cursor.getInt(2));
						feed.setContent(cursor.getString(3));
						feed.setImage(cursor.getString(4));
						feed.setMetadataJson(cursor.getString(5));
						// Any nonzero integer reads as true; a NULL cell reads as 0 and so as
						// false.
						feed.setLoaded(cursor.getInt(6) > 0 ? true: false);
						feed.setDescription(cursor.getString(7));
						feed.setSubtitle(cursor.getString(8));
						feed.setPinned(cursor.getInt(9) > 0 ? true: false);
						feed.setSource(cursor.getString(10));
						feed.setRead(cursor.getInt(11) > 0 ? true: false);
						feed.setName(cursor.getString(12));
						feed.setPriority(cursor.getInt(13));
						feed.setCategory(cursor.getString(14)); 
						feed.setFavorite(cursor.getInt(15) > 0 ? true: false);
						feed.setUrl(cursor.getString(16));
						feed.setConnectionsJson(cursor.getString(17));
						feed.setArticlesJson(cursor.getString(18));
						
						// Runs after all columns are read because it needs the title and source
						// just set from commentId and comment_private_post_order.
						feed.setTags(CommentStore.loadComments(feed.getTitle(), feed.getSource()));
						feed.mergeArticles();
						feed.parseMetadata();
					}else if(tableName.equals("PRIVATE_POST")){
						Folder folder = new Folder();
						data = (T) folder;
						folder.setName(cursor.getString(0));
						folder.setPath(cursor.getString(1));
						folder.setCount(cursor.getInt(2));
						folder.setParentId(cursor.getString(3));
						folder.setColor(cursor.getString(4));
						folder.setLabel(cursor.getString(5));
						folder.setSafeName(cursor.getString(6));
						folder.setDisplayName(cursor.getString(7));
						folder.setDescription(cursor.getString(8));
						folder.setExpanded(cursor.getInt(9) > 0 ? true: false);
						folder.setSelected(cursor.getInt(10) > 0 ? true: false);

					}else if(tableName.equals("GROUPS")){
						Group2 group = new Group2();
						data = (T) group;
						group.setGroupId(cursor.getString(0));
						group.setListOrder(cursor.getInt(1));
						group.setTitle(cursor.getString(2));
						group.setSubtitle(cursor.getString(3));
						group.setFlags(cursor.getInt(4));
						group.setColor(cursor.getString(5));
						group.setUnreadCount(cursor.getInt(6));
						// Looked up by name rather than position: on a fresh database these
						// columns sit at indexes 7 to 11, but on one upgraded from version 7 or
						// earlier the two count columns were appended after group_members, so
						// fixed indexes would read the wrong cells.
						group.setTaskCount(cursor.getInt(cursor.getColumnIndex("groupTaskCount")));
						group.setNoteCount(cursor.getInt(cursor.getColumnIndex("groupNoteCount")));
						group.setCount(cursor.getInt(cursor.getColumnIndex("showList"))); 
						group.setNote(cursor.getString(cursor.getColumnIndex("groupMemebersId"))); 
						group.setMemberIdsCache(cursor.getString(cursor.getColumnIndex("group_members")));
					}else if(tableName.equals("GROUP_WALL")){
						Note note = new Note();
						data = (T) note;
						note.setPostId(cursor.getString(0));
						note.setParentId(cursor.getString(1));
						note.setSubTaskOrder(cursor.getInt(2));
						note.setQuoteSource(cursor.getString(3));
						// Index 60 is richTextSummary in the fresh GROUP_WALL layout; it is read
						// out of order here, before the title at index 4.
						note.setGroupText(cursor.getString(60));
						note.setTitle(cursor.getString(4));
						note.setFlagged(cursor.getInt(5) > 0 ? true: false);
						note.setBodyJson(cursor.getString(6)); 
						note.setCommentTotal(cursor.getInt(7)); 
						note.setCommentOrder(cursor.getString(8)); 
						note.setShowDelete(cursor.getInt(9) > 0 ? true: false);
						note.setStarred(cursor.getInt(10) > 0 ? true: false);
						note.setWatching(cursor.getInt(11) > 0 ? true: false);
						note.setUnread(cursor.getInt(12) > 0 ? true: false);
						note.setUserTagIds(cursor.getString(13));
						note.setRemarkText(cursor.getString(14));
						note.setFavorite(cursor.getInt(15) > 0 ? true: false);
						note.setShowInvite(cursor.getInt(16) > 0 ? true: false); 
						note.setLikeCount(cursor.getInt(17));
						note.setInviteeCount(cursor.getInt(18));
						note.setCommentCount(cursor.getInt(19)); 
						note.setTypeValue(cursor.getInt(20)); 
						note.setTasksId(cursor.getString(21));
						note.setCompletedDate(cursor.getString(22));
						note.setZuid(cursor.getString(23)); 
						note.setTaskTitle(cursor.getString(24)); 
						note.setCategory(cursor.getString(25)); 
						note.setStartDate(cursor.getString(26)); 
						note.setEmail(cursor.getString(27)); 
						note.setTaskStatus(cursor.getString(28));
						note.setPriority(cursor.getString(29));
						note.setModifiedDate(cursor.getString(30));
						note.setDueDate(cursor.getString(31));
						note.setMentionText(cursor.getString(32));
						note.setLastModified(cursor.getString(33)); 
						note.setLabel(cursor.getString(34)); 
						note.setPinned(cursor.getInt(35) > 0 ? true: false); 
						note.setAllowComments(cursor.getInt(36) > 0 ? true: false);  
						note.setSummary(cursor.getString(37));
						note.setOwnerZuid(cursor.getString(38));
						note.setGroupId(cursor.getString(39)); 
						note.setMentions(cursor.getString(40)); 
						note.setShared(cursor.getInt(41) > 0 ? true: false); 
						note.setHtml(cursor.getString(42)); 
						note.setType(cursor.getInt(43)); 
						note.setParentTaskId(cursor.getString(44)); 
						note.setCategoryId(cursor.getString(45)); 
						note.setPrivateOrderByName(cursor.getString(46));  
						note.setGroupRef(cursor.getString(47));
						note.setNotesId(cursor.getString(48));
						note.setAccountId(cursor.getString(49));
						note.setThreadCount(cursor.getInt(50));  
						note.setDescription(cursor.getString(51));
						note.setHasAttachments(cursor.getInt(52) > 0 ? true: false);  
						note.setQuoteFlag(cursor.getInt(53) > 0 ? true: false);  
						// The type value comes from gnrl_type at index 43, set just above. Type 1
						// reads the mail thread data at index 54, 4 calls loadEvent and 3 calls
						// loadSubtasks; any other type does none of these, e.g. a row with
						// gnrl_type 2 leaves the mail thread data unset.
						int gnrlInt = note.getTypeInt();
						switch(gnrlInt){
							case 1:
							note.setMailThreadData(cursor.getString(54));
							break;
							case 4:
							note.loadEvent();
							break;
							case 3:
							note.loadSubtasks();
							break;
						}
						// The raw strings at indexes 55 to 59 are all set before the parse and
						// load calls that follow.
						note.mergeTagText(cursor.getString(55));
						note.setTagsJson(cursor.getString(56));
						note.setContent(cursor.getString(57));
						note.setRawContent(cursor.getString(58));
						note.setBookmarkRaw(cursor.getString(59));
						// Parsing runs after the raw content and bookmark strings are set, since
						// it works from those values.
						note.parseContentJson();
						note.parseBookmarkJson();
						note.loadAttachments();
						note.loadPrivateComments();
						note.loadUserTags();
						note.splitTags();
					}else if(tableName.equals("INIVITEES")){
						Contact2 contact = new Contact2();
						data = (T) contact;
						contact.setNickname(cursor.getString(0));
						contact.setEmail(cursor.getString(1));
						contact.setPhone(cursor.getString(2));
						contact.setFax(cursor.getString(3));
						contact.setMobile(cursor.getString(4));
					}else if(tableName.equals("NOTIFICATION")){
						NotificationItem notification = new NotificationItem();
						data = (T) notification;
						notification.setNotificationId(cursor.getString(0));
						notification.setContent(cursor.getString(1));
						notification.setTimestamp(cursor.getString(2));
						notification.setActionId(cursor.getInt(3));
						notification.setSubject(cursor.getString(4));
						notification.setRecipientZuids(cursor.getString(5));  
						notification.setOwnerZuid(cursor.getString(6));
						notification.setGroupName(cursor.getString(7));
						// Column 8 is is_group; stored booleans arrive as 1 or 0.
						notification.setRead(cursor.getInt(8) > 0 ? true: false); 
						notification.setMessage(cursor.getString(9));
						notification.setDedupKey(cursor.getString(10));
						notification.setType(cursor.getInt(11));
						notification.setDisplayName(cursor.getString(12));
						notification.setCount(cursor.getInt(13));
						notification.setStatus(cursor.getInt(14));
						notification.setDescription(cursor.getString(15)); 
						notification.setPinned(cursor.getInt(16) > 0 ? true: false);  
						notification.setGroupZuid(cursor.getString(17));  
						try {
							notification.setFromName(cursor.getString(18));  
							notification.setToName(cursor.getString(19)); 
							notification.setExtraText(cursor.getString(20));
							notification.setTitle(cursor.getString(21)); 
						}catch(Exception e){
							// these columns may be missing on older databases
						}
						// Runs whether or not the optional columns were read, so it sees either
						// their values or whatever the fields held before.
						notification.buildSummary();
					}else if(tableName.equals("NOTES")){
						Account2 account = new Account2();
						data = (T) account;
						account.setEmail(cursor.getString(0));
						account.setName(cursor.getString(1));
						account.setToken(cursor.getString(2)); 
						account.setAvatarUrl(cursor.getString(3));
						account.setUnreadCount(cursor.getInt(4));
						account.setDisplayName(cursor.getString(2));
					}else if(tableName.equals("EVENTS")){
						Config config = new Config();
						data = (T) config;
						config.setBaseUrl(cursor.getString(0));
						config.setUserAgent(cursor.getString(1));
						config.setProxyHost(cursor.getString(2));
						config.setRegion(cursor.getString(3));
						config.setDebugMode(cursor.getInt(4) > 0 ? true: false);
						config.setTimeoutSeconds(cursor.getInt(5)); 
						config.setCachePath(cursor.getString(6)); 
						config.setApiKey(cursor.getString(7));
						config.setLocale(cursor.getString(8));
						config.setTheme(cursor.getString(9));
						config.setVersion(cursor.getString(10));
					}else if(tableName.equals("EVENT_ATTENTEES")){
						Keyword keyword = new Keyword();
						data = (T) keyword;
						keyword.setId(cursor.getString(0));
						keyword.setNormalized(cursor.getString(1));
						keyword.setText(cursor.getString(2));
						keyword.setIcon(cursor.getString(3));
						keyword.setSource(cursor.getString(4));
					}else if(tableName.equals("user_tags")){
						Credentials credentials = new Credentials();
						data = (T) credentials;
						credentials.setUsername(cursor.getString(0));
						credentials.setToken(cursor.getString(1));
						credentials.setEmail(cursor.getString(2)); 
						credentials.setRemembered(cursor.getInt(3) > 0 ? true: false);
					}
					else if(tableName.equals("events_time")){
						Post post = new Post();
						data = (T) post;
						post.setAvatar(cursor.getString(0));
						post.setBody(cursor.getString(1));
						post.setCommentCount(cursor.getInt(2));
						post.setDate(cursor.getString(3));
						post.setEnabled(cursor.getInt(4) > 0 ? true: false);
						post.setFooter(cursor.getString(5)); 
						post.setChecked(cursor.getInt(6) > 0 ? true: false); 
						post.setHint(cursor.getString(7));
						post.setIndex(cursor.getInt(8));
						post.setPageNumber(cursor.getInt(9)); 
						post.setKind(cursor.getInt(10)); 
						post.setLabel(cursor.getString(11));
						post.setMime(cursor.getString(12)); 
						post.setLikes(cursor.getInt(13)); 
						post.setOwner(cursor.getString(14));
						post.setPosition(cursor.getInt(15));
						post.setQuota(cursor.getInt(16));
						post.setRemark(cursor.getString(17));
						post.setSignature(cursor.getString(18)); 
						post.setTitle(cursor.getString(19));
						post.setUrl(cursor.getString(20)); 
						post.setRawList(cursor.getString(21)); 
						post.setWindowId(cursor.getInt(22)); 
						post.setOffset(cursor.getInt(23)); 
						post.setNote(cursor.getString(24));
						post.setZoom(cursor.getInt(25)); 
						post.setAttachCount(cursor.getInt(26));
						post.setExtra(cursor.getString(27));
					}
					else if(tableName.equals("TABLE_TASK_PROJECTS")){
						// Constructor arguments follow TABLE_TASK_PROJECTS column order: groupId,
						// task_count, category_id, prev_category_id, category_name, ucount.
						TaskProjects p = new TaskProjects(cursor.getString(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getInt(5));
						data = (T) p;
					}
					else if(tableName.equals("TABLE_NOTE_BOOKS")){
						NoteBooks p = new NoteBooks(cursor.getString(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getInt(5));
						data = (T) p;
					}	
					else if(tableName.equals("TABLE_BOOKMARK_COLLECTION")){
						// Arguments follow TABLE_BOOKMARK_COLLECTION order: groupId, groupName,
						// collection_id, collection_name.
						BookMarkCollection p = new BookMarkCollection(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3));
						data = (T) p;
					}
					else{
						// rows of other tables are not mapped
						continue;
					}
					// Reached only by mapped tables; the else branch jumps to the loop condition
					// before this add.
					result.add(data);
	            } while (cursor.moveToNext());
	        }		
		return result;
	}
	/**
	 * Removes every attendee row whose id matches, for any ATT_ZUID; the format call yields the
	 * clause " id = ?". It goes through the singleton, is not synchronized, and only prints
	 * failures.
	 */
	public static void deleteAttendeesById(String id){
		try {
            getInstance().getDb().delete("EVENT_ATTENTEES",String.format(" %s = ?","id"),new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Must run before the first getInstance call, since that call builds the helper from this
	 * context.
	 */
	public static synchronized void setContext(Context context){
		appContext = context;
	}
	
	/**
	 * Builds the helper on the first call only; every later call returns the same object.
	 */
	public static StreamDatabaseHelper getInstance() {
	    if (instance == null) {
	   	 instance = new StreamDatabaseHelper(appContext);
	    }
	    return instance;
	}	
	/**
	 * The where clause is appended as raw SQL after WHERE and its ? placeholders are bound from
	 * whereArgs, e.g. queryOne("GROUPS", "groupId=?", new String[]{"g1"}). All matching rows are
	 * parsed, then the first is returned; no match or any exception gives null.
	 */
	public synchronized <T extends Object> T queryOne(String tableName, String whereClause,String[] whereArgs) {
		T data = null;
		Cursor cursor = null;
		try {
	  	  cursor = getDb().rawQuery("SELECT * FROM "+ tableName + " WHERE " + whereClause,whereArgs );
	  	  ArrayList<T> result = parseRows(tableName, cursor);
	  	  if(result != null && result.size() > 0){
	  		  data = result.get(0);
	  	  }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
	/**
	 * Counts matching rows by running SELECT * and reading the cursor size. Returns -1 on failure
	 * and 0 when nothing matches. A null whereValue becomes the text "null" through
	 * String.valueOf, so it matches only rows storing that text, not SQL NULL.
	 */
	public int countWhere(String tableName, String whereField, String whereValue) {
		int count = -1;
		Cursor cursor = null;
		try {
		  cursor = getDb().rawQuery("SELECT * FROM "+ tableName + " WHERE " + whereField + " =? ",new String[] { String.valueOf(whereValue) });
		  count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * Joins each key as "key = ?" with AND, e.g. keys {"a","b"} give "a = ? AND b = ?", bound by
	 * position to value, so both arrays must have the same length and order. An empty key array
	 * leaves a bare WHERE, the query fails and 0 is returned; failures return 0 here rather than
	 * -1.
	 */
	public int countWhereAll(String tableName ,String[] key,String[] value){
		int resultCount = 0;
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer();
			for(int x = 0;x<key.length;x++){
				if(x!=0){
					sb.append(" AND ");
				}
				sb.append(key[x] +" = ?");
			}
			 cursor = getDb().rawQuery("SELECT * FROM "+ tableName + " WHERE " + sb.toString(),value);
			 if(cursor != null){
				 resultCount = cursor.getCount();
			 }
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return resultCount;
	}
	
	
	/**
	 * An empty parentId returns -1 without querying. Otherwise it counts GROUP_WALL rows whose
	 * parentId matches; the ORDER BY does not change the count. Failure also gives -1.
	 */
	public int countSubtasks(String parentId) {
		if(TextUtils2.isEmptyText(parentId)){
			return -1;
		}
		int total = -1;
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM GROUP_WALL WHERE ");
		sql.append("parentId==? ORDER BY subTaskOrder ASC");
		try {
			cursor = getDb().rawQuery(sql.toString(), new String[] { parentId });
			total = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return total;
	}
	/**
	 * A null where clause reads the whole table with no arguments. Returns the parsed list, empty
	 * when no row matches, or null when the query throws.
	 */
	public synchronized <T extends Object> ArrayList<T> queryList(String tableName, String whereClause,String[] whereArgs) {
		ArrayList<T> result = null;
		Cursor cursor = null;
		try {
			// Opens the shared connection if needed; the boolean result is not used.
			getDb().isOpen();
			if(whereClause != null){
				cursor = getDb().rawQuery("SELECT * FROM "+ tableName + " WHERE " + whereClause,whereArgs);
			}else{
				cursor = getDb().rawQuery("SELECT * FROM "+ tableName,null);
			}
			
			result = parseRows(tableName, cursor);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
	
	/**
	 * Deletes every row of the table. Returns true only when delete reports a positive count; an
	 * exception is swallowed and gives false.
	 */
	public synchronized boolean clearTable(String table){
		boolean result = false;
		try {
			result = getDb().delete(table, null, null) > 0 ? true: false;
		}catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Upserts each collection keyed on collection_id, with a lookup deciding between update and
	 * insert. There is no transaction, so an exception stops the loop and leaves earlier items
	 * saved.
	 */
	public synchronized void saveBookmarks(ArrayList<BookMarkCollection> bookmarks){
		Cursor cursor = null;
		try{
			for (BookMarkCollection bookmark : bookmarks) {
				ContentValues values = new ContentValues();
				values.put("groupId", bookmark.getGroupID());
				values.put("groupName", bookmark.getGroupName());
				values.put("collection_id", bookmark.getCollectionId());
				values.put("collection_name", bookmark.getCollectionNamne());
				// Closes the previous item's cursor before opening the next, so at most one lookup
				// cursor is open; the finally block closes the last one.
				if(cursor != null){
					cursor.close();
				}
				cursor = getDb().rawQuery("SELECT * FROM TABLE_BOOKMARK_COLLECTION WHERE collection_id =? ",new String[] {bookmark.getCollectionId()});
				if(cursor.getCount() > 0){
					getDb().update("TABLE_BOOKMARK_COLLECTION", values,"collection_id=?",new String[] { String.valueOf(bookmark.getCollectionId ())} );
				}else{
					getDb().insert("TABLE_BOOKMARK_COLLECTION", null, values);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Upserts one row keyed on commentId, which comes from the model's title. When a row with that
	 * id exists every listed column is overwritten; otherwise a new row is inserted.
	 */
	public synchronized void saveComment(Feed comment) {
			Cursor cursor = null;
			try {
				ContentValues values = new ContentValues();
				values.put("commentId", comment.getTitle());
				values.put("postId", comment.getAuthor());
			    values.put("comment_index", comment.getCount());
			    values.put("commentContent", comment.getLink());
			    values.put("via", comment.getImage());
			    values.put("link", comment.getMetadataJson());
			    // Booleans put into ContentValues are stored as 1 or 0, which parseRows turns back
			    // into booleans with a greater-than-zero test.
			    values.put("comment_likes", comment.isLoaded());
			    values.put("comment_image", comment.getTitleOrEmpty());
			    values.put("comment_by", comment.getSubtitle());
			    values.put("comment_post", comment.isPinned() ? 1: 0);
				values.put("comment_private_post_order", comment.getSource());
				values.put("commentIsPrivate", comment.isRead() ? 1: 0);
				values.put("comment_name", comment.getCapitalizedName());
				values.put("likes", comment.getPriority());
				values.put("commentOn", comment.getCategory());
				values.put("comment_user", comment.isFavorite());
				values.put("comment_reply_to", comment.getUrl());
				values.put("tag_json", comment.getConnectionsJson());
				values.put("attach_json", comment.getArticlesJson());
				cursor = getDb().rawQuery("SELECT * FROM COMMENTS WHERE commentId =? ",new String[] {String.valueOf(comment.getTitle())});
				int count = cursor.getCount();
				if(count > 0){
					getDb().update("COMMENTS", values, "commentId=?", new String[]{String.valueOf(comment.getTitle())});
				}else{
					getDb().insert("COMMENTS", null, values); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	
	/**
	 * Uses the pair id and ATT_ZUID as the key. Both values must be Strings in the ContentValues;
	 * any other type fails the cast, the exception is printed and nothing is saved.
	 */
	public synchronized void saveEventAttendee(ContentValues values) {
		Cursor cursor = null;
			try {
				cursor = getDb().rawQuery("SELECT id FROM EVENT_ATTENTEES WHERE id ==? AND ATT_ZUID =? ",new String[] {(String)values.get("id"),(String)values.get("ATT_ZUID")});
				if(cursor.getCount() > 0){
					getDb().update("EVENT_ATTENTEES", values, "id==? AND ATT_ZUID =? ",new String[] { (String)values.get("id") ,(String)values.get("ATT_ZUID")});
				}else{
					getDb().insert("EVENT_ATTENTEES", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
	}
	/**
	 * Saves one post keyed on postId. The insert ignores a primary key conflict and reports -1,
	 * which triggers an update of the existing row; an exception from the insert also falls back
	 * to the update.
	 */
	public synchronized void saveGroupWallPost(Note groupWallPost) {
		Cursor cursor = null;
			try {
				ContentValues values = new ContentValues();
				values.put("postId", groupWallPost.getPostId());
				values.put("parentId", groupWallPost.getParentId());
				// subTaskOrder is written from the position value.
				values.put("subTaskOrder", groupWallPost.getPosition());
				values.put("summary", groupWallPost.getQuoteSource());
				values.put("richTextSummary", groupWallPost.getGroupText());
			    values.put("cntnt_title", groupWallPost.getTitle());
			    values.put("privatePost", groupWallPost.isFlagged());
			    values.put("link", groupWallPost.getId());
			    values.put("total", groupWallPost.getCommentTotal());
			    values.put("cmnt_order", groupWallPost.getCommentOrder());
			    values.put("showdelete", groupWallPost.isShowDelete());
			    values.put("starred", groupWallPost.isStarred());
				values.put("watching", groupWallPost.isWatching());
				values.put("unread", groupWallPost.isUnread());
				values.put("label", groupWallPost.getUserTagIds());
				values.put("mention", groupWallPost.getRemark());
				values.put("like", groupWallPost.isFavorite());
				values.put("showinvite", groupWallPost.isShowInvite());
				values.put("likes", groupWallPost.getLikeCount());
				values.put("invitees", groupWallPost.getCount());
				values.put("comments", groupWallPost.getWidth());
				values.put("tasks", groupWallPost.getTypeValue());
				values.put("tasks_id", groupWallPost.getTasksId());
				values.put("completeddate", groupWallPost.getCompletedDate());
				values.put("attendees", groupWallPost.getZuidValue());
				values.put("title", groupWallPost.getTaskTitle());
				values.put("category", groupWallPost.getCategory());
				values.put("startdate", groupWallPost.getStartDate());
				values.put("email", groupWallPost.getEmail());
				values.put("status",groupWallPost.getTaskStatus());
				values.put("priority",groupWallPost.getPriority());
				values.put("modifieddate", groupWallPost.getModifiedDate());
				values.put("duedate", groupWallPost.getDueDate());
				values.put("gnrl_id", groupWallPost.getTitleText());
				values.put("via", groupWallPost.getLastModified());
				values.put("gnrl_name", groupWallPost.getLabel());
				values.put("owner", groupWallPost.isPinned());
				values.put("allowComments", groupWallPost.isCommentsAllowed());
				values.put("gnrl_on", groupWallPost.getSummary());
				values.put("gnrl_by", groupWallPost.getOwnerZuid());
				values.put("gnrl_group_id", groupWallPost.getGroupId());
				values.put("gnrl_group_name", groupWallPost.getMentions());
				values.put("grnl_is_group", groupWallPost.isShared());
				values.put("cdate", groupWallPost.getTextHtml());
				values.put("gnrl_type", groupWallPost.getTypeInt());
				values.put("pTaskId", groupWallPost.getParentTaskId());
				values.put("categoryId", groupWallPost.getCategoryId());
				values.put("privateOrderByName", groupWallPost.getPrivateOrderByName());
				values.put("feed_mail", groupWallPost.getGroupName());
				// Always written as empty text, whatever the post holds.
				values.put("notes_id", "");
				values.put("accid", groupWallPost.getAccountId());
				values.put("thread_count", groupWallPost.getThreadCount());
				values.put("last_msg_id", groupWallPost.getDescription());
				values.put("has_conversation", groupWallPost.hasAttachments());
				values.put("allowInvites", groupWallPost.isQuoteFlag());
				values.put("mailTData", groupWallPost.getMailThreadData());
				values.put("invitees_list", groupWallPost.getRawText());
				values.put("tag_json", groupWallPost.getTagsJson());
				values.put("attach_json", groupWallPost.getBodyTag());
				values.put("cntnt", groupWallPost.getRawContent());
				values.put("bookmark", groupWallPost.getBookmarkRaw());
				values.put("subtaskcount", groupWallPost.getSubtaskCount());
				cursor = getDb().rawQuery("SELECT postId FROM GROUP_WALL WHERE postId =? ",new String[] {String.valueOf(groupWallPost.getPostId())});
				try {
					// CONFLICT_IGNORE makes a duplicate postId return -1 instead of throwing, so
					// the update below handles existing rows.
					long res = getDb().insertWithOnConflict("GROUP_WALL", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					if(res == -1){
						getDb().update("GROUP_WALL", values, "postId=?",new String[] { String.valueOf(groupWallPost.getPostId())} );
					}
				} catch (Exception e) {
					getDb().update("GROUP_WALL", values, "postId=?",new String[] { String.valueOf(groupWallPost.getPostId())} );
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	
	/**
	 * Upserts each group keyed on groupId. groupTaskCount, groupNoteCount and groupMemebersId are
	 * not in the values, so an update keeps their stored contents and an insert leaves them NULL.
	 */
	public synchronized void saveGroups(ArrayList<Group2> groups) {
		Cursor cursor = null;
		ContentValues values;
		try {
			for (Group2 group : groups) {
				values = new ContentValues();
			    // String.valueOf keeps the key as text, matching the TEXT primary key and the
			    // lookup below.
			    values.put("groupId", String.valueOf(group.getGroupId()));
			    values.put("groupListOrder", group.getListOrder());
			    values.put("groupName", group.getTitle());
			    values.put("groupOwner", group.getSubtitle());
			    values.put("groupUsers", group.getFlags());
			    values.put("groupLadt", group.getColor());
			    values.put("groupUnreadCount", group.getUnreadCount());
			    values.put("showList", group.getCount());
			    values.put("group_members", group.getMemberIds());

				if(cursor != null){
					cursor.close();
				}
				cursor = getDb().rawQuery("SELECT * FROM GROUPS WHERE groupId =? ",new String[] {String.valueOf(group.getGroupId())});
				if(cursor.getCount() > 0){
					getDb().update("GROUPS", values, "groupId=?",new String[] { String.valueOf(group.getGroupId())} );
				}else{
					getDb().insert("GROUPS", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Upserts each notebook keyed on category_id, closing the previous lookup cursor before the
	 * next; an exception ends the loop with earlier items kept.
	 */
	public synchronized void saveNoteBooks(ArrayList<NoteBooks> notebooks) {
		Cursor cursor = null;
		ContentValues values;
		try {
			for (NoteBooks notebook : notebooks) {
				values = new ContentValues();
			    values.put("groupId", notebook.getGroupID());
			    values.put("note_count", notebook.getNoteCount());
			    values.put("category_id", notebook.getCategoryId());
			    values.put("prev_category_id", notebook.getPrevCategoryID());
			    values.put("category_name", notebook.getCategoryName());
			    values.put("ucount", notebook.getUcount());
			    if(cursor != null){
			    	cursor.close();
			    }
			    cursor = getDb().rawQuery("SELECT * FROM TABLE_NOTE_BOOKS WHERE category_id =? ",new String[] {String.valueOf(notebook.getCategoryId())});
				if(cursor.getCount() > 0){
					getDb().update("TABLE_NOTE_BOOKS", values, "category_id=?",new String[] { String.valueOf(notebook.getCategoryId())} );
				}else{
					getDb().insert("TABLE_NOTE_BOOKS", null, values);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
	}

		/**
		 * Upsert for NOTES keyed on the "id" entry of values; unlike most save methods it is not
		 * synchronized. A missing id becomes the text "null" in both the lookup and the update.
		 */
		public void saveNote(ContentValues values){
			Cursor cursor = null;
			try {
				cursor = getDb().rawQuery("SELECT id FROM NOTES WHERE id =? ",new String[] {String.valueOf(values.getAsString("id"))});
                if(cursor.getCount() > 0){
                    getDb().update("NOTES", values, "id=?",new String[] { String.valueOf(values.getAsString("id"))} );
				}else{
                    getDb().insert("NOTES", null, values);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	
	/**
	 * Upserts keyed on commentId, taken from the folder name. isComment and isFinal are always
	 * stored as true; without them an insert would break the table's NOT NULL constraint on those
	 * columns.
	 */
	public synchronized void savePrivatePost(Folder folder) {
		Cursor cursor = null;
			try {
				ContentValues values = new ContentValues();
				values.put("commentId", folder.getName());
				values.put("postId", folder.getPath());
				values.put("comment_index", folder.getCount());
				values.put("commentContent", folder.getParentId());
				values.put("via", folder.getColor());
				values.put("comment_name", folder.getLabel());
				values.put("commentOn", folder.getSafeName());
				values.put("comment_by", folder.getDisplayName());
				values.put("comment_reply_to", folder.getDescription());
				values.put("isComment", true); 
				values.put("isFinal", true); 
				cursor = getDb().rawQuery("SELECT commentId FROM PRIVATE_POST WHERE commentId =? ",new String[] {folder.getName()});
				if(cursor.getCount() > 0){
					getDb().update("PRIVATE_POST", values, "commentId=?",new String[] { String.valueOf(folder.getName())} );
				}else{
					getDb().insert("PRIVATE_POST", null, values);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	
	/**
	 * Generic upsert keyed on keyField, whose value in values must be a String. Returns the number
	 * of rows updated when the key exists, the new row id when inserted, and -1 on failure; e.g.
	 * updating one row returns 1, while an insert returns a row id such as 42.
	 */
	public synchronized long insertOrUpdate(String table, String keyField, ContentValues values) {
		long result = -1;
			Cursor cursor = null;
			try {
				cursor = getDb().rawQuery("SELECT "+keyField+" FROM "+ table + " WHERE " + keyField +" =? ",new String[] {(String)values.get(keyField)});
				if(cursor.getCount() > 0){
					result = getDb().update(table, values, keyField+"==?",new String[] { (String) values.get(keyField)} );
				}else{
					result = getDb().insert(table, null, values);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		return result;
	}
	
	/**
	 * Upserts keyed on notifyId. confim_key, folder_role, folder_name and shareId are not written,
	 * so an update keeps their stored values and an insert leaves them NULL.
	 */
	public synchronized void saveNotification(NotificationItem notification) {
		Cursor cursor = null;
			try {
				ContentValues values = new ContentValues();
				values.put("notifyId", notification.getNotificationId());
				values.put("summary", notification.getContent());
				values.put("comment_uuid", notification.getTimestamp());
				values.put("notifyType", notification.getActionId());
				values.put("NOTIFY_OWNER", notification.getSubject());
				values.put("NOTIFY_BY", notification.getRecipientZuids());
				values.put("groupId", notification.getOwnerZuid());
				values.put("groupName", notification.getGroupName());
				values.put("is_group", notification.isRead());
				values.put("ctime", notification.getMessage());
				values.put("entityId", notification.getDedupKey());
				values.put("entityType", notification.getType());
				values.put("ctime_str", notification.getDisplayName2());
				values.put("notify_order", notification.getCount());
				values.put("ncount", notification.getStatus());
				values.put("nbynew", notification.getDescription()); 
				values.put("sysevent", notification.isPinned());  
				values.put("memberzuid", notification.getGroupZuid());
				cursor = getDb().rawQuery("SELECT notifyId FROM NOTIFICATION WHERE notifyId =? ",new String[] {String.valueOf(notification.getNotificationId())});
				if(cursor.getCount() > 0){
					getDb().update("NOTIFICATION", values, "notifyId==?",new String[] { String.valueOf(notification.getNotificationId())} );
				}else{
					getDb().insert("NOTIFICATION", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	
	/**
	 * Upserts each project keyed on category_id, with one lookup cursor at a time; an exception
	 * stops the loop with earlier rows already written.
	 */
	public synchronized void saveTaskProjects(ArrayList<TaskProjects> projects){
		Cursor cursor = null;
		ContentValues values;
		try {
			for (TaskProjects project : projects) {
				values = new ContentValues();
			    values.put("groupId", project.getGroupID());
			    values.put("task_count", project.getTaskCount());
			    values.put("category_id", project.getCategoryId());
			    values.put("prev_category_id", project.getPrevCategoryID());
			    values.put("category_name", project.getCategoryName());
			    values.put("ucount", project.getUcount());
				if(cursor != null){
					cursor.close();
				}
				cursor = getDb().rawQuery("SELECT * FROM TABLE_TASK_PROJECTS WHERE category_id =? ",new String[] {String.valueOf(project.getCategoryId())});
				if(cursor.getCount() > 0){
					getDb().update("TABLE_TASK_PROJECTS", values, "category_id=?",new String[] { String.valueOf(project.getCategoryId())} );
				}else{
					getDb().insert("TABLE_TASK_PROJECTS", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	
	
	/**
	 * Sets one integer column on every row where whereField equals whereValue. Returns the number
	 * of rows changed, 0 when none match, or -1 when the update throws.
	 */
	public synchronized long updateIntColumn(String table,String columnName,int columnValue,String whereField,String whereValue){
		long result = -1;
		ContentValues values;
		try{
			values = new ContentValues();
		    values.put(columnName, columnValue);
		    result = getDb().update(table, values, whereField+"==?",new String[] { whereValue});
		}catch(Exception e){
			e.printStackTrace();
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same as updateIntColumn for text; a null columnValue stores SQL NULL.
	 */
	public synchronized long updateStringColumn(String table,String columnName,String columnValue,String whereField,String whereValue){
		long result = -1;
		ContentValues values;
		try{
			values = new ContentValues();
		    values.put(columnName, columnValue);
		    result = getDb().update(table, values, whereField+"==?",new String[] { whereValue});
		}catch(Exception e){
			e.printStackTrace();
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads one column from every matching row and keeps the value from the last row, e.g. rows
	 * holding 5 then 7 return 7. The cursor's type for each cell picks the getter: blob as byte
	 * array, float, int or string. A NULL cell matches no case and leaves the previous result, so
	 * a single NULL row gives null.
	 */
	public Object queryColumnValue(String columnToBeFetched,String tableName, String whereField, String whereValue,int type) {
		Object result = null;
		Cursor cursor = null;
			try {
				cursor = getDb().rawQuery("SELECT "+columnToBeFetched+" FROM "+ tableName + " WHERE " + whereField +" ==? ",new String[] {String.valueOf(whereValue)});
				if(cursor.getCount() > 0){
					if (cursor.moveToFirst()) {
					       do {			   
								int currentType = cursor.getType(0);
								switch(currentType){
									case Cursor.FIELD_TYPE_BLOB:
										result = cursor.getBlob(0);
									break;
									case Cursor.FIELD_TYPE_FLOAT:
										result = cursor.getFloat(0);
									break;
									case Cursor.FIELD_TYPE_INTEGER:
										result = cursor.getInt(0);
									break;
									case Cursor.FIELD_TYPE_STRING:
										result = cursor.getString(0);
									break;
								}
				            }while (cursor.moveToNext());
				      }		
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		return result;
	}
	
	/**
	 * Deletes rows from each listed table in order. The result is reassigned on every pass, so the
	 * returned value reflects only the final table; an exception stops the loop, leaves later
	 * tables untouched and returns the last value set.
	 */
	public synchronized boolean clearAllTables(){
		boolean result = false;
		try {
			for(String tableName:TABLE_NAMES){
				if(getDb().delete(tableName, null, null) > 0){
					result = true;
				}else{
					result = false;
				}
			}
		}catch (Exception e) {

		}
		return result;
	}
			
	

	/**
	 * Opens the writable database on first use and caches it in the static field; onCreate or
	 * onUpgrade may run at that moment.
	 */
	public synchronized SQLiteDatabase getDb() {
		if (database == null) {
			database = getWritableDatabase();
			database.setLockingEnabled(true);
		}
		return database;
	}	 

	/**
	 * Runs every statement in order on a new file. An exception stops the loop, so later tables
	 * are not created, and is only printed, so the open still completes.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.setLockingEnabled(false);
		try{
			for (String statement : CREATE_STATEMENTS) {
				database.execSQL(statement);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * The base implementation throws, so opening a file whose stored version is higher than 11
	 * fails.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// No case breaks before 10, so each starting version runs its own step and every later
			// one. Example: oldVersion 7 adds the two GROUPS count columns, then subtaskcount,
			// sets the feature flag and creates TABLE_BOOKMARK_COLLECTION. oldVersion 10 only
			// creates TABLE_BOOKMARK_COLLECTION.
			switch (oldVersion) {
			case 1:
				db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN cntnt TEXT;");
				// Notification table
				db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN confim_key TEXT;");
				db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN folder_role TEXT;");
				db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN folder_name TEXT;");
				db.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN shareId TEXT;");
			case 2:
			// Version 2 has no step of its own and falls through to the bookmark column.
			case 3:
				db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN bookmark TEXT;");
			case 4:
				db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN richTextSummary TEXT;");
			case 5:
				db.execSQL("CREATE TABLE TABLE_TASK_PROJECTS(groupId TEXT ,task_count INTEGER ,category_id TEXT PRIMARY KEY ,prev_category_id TEXT ,category_name TEXT ,ucount INT )");
			case 6:
				db.execSQL("CREATE TABLE TABLE_NOTE_BOOKS(groupId TEXT ,note_count INTEGER ,category_id TEXT PRIMARY KEY ,prev_category_id TEXT ,category_name TEXT ,ucount INT )");
			case 7:
				db.execSQL("ALTER TABLE GROUPS ADD COLUMN groupTaskCount INTEGER;");
				db.execSQL("ALTER TABLE GROUPS ADD COLUMN groupNoteCount INTEGER;");
			case 8:
				db.execSQL("ALTER TABLE GROUP_WALL ADD COLUMN subtaskcount INTEGER;");
			case 9:
				// Not a schema change: sets a static flag for any start version from 1 to 9.
				AppConfig.featureEnabled = true;
			case 10:
				db.execSQL("CREATE TABLE TABLE_BOOKMARK_COLLECTION(groupId TEXT ,groupName TEXT ,collection_id TEXT PRIMARY KEY,collection_name TEXT )");
				break;
			// Versions 11 and up, or any value without a case, run no step.
			default:
				break;
			}
		} catch (Exception e) {
			// a failed step skips the remaining upgrade steps
		}
		
	}

	/**
	 * Opens the writable database into the shared static field, e.g. when run on a background
	 * thread; it replaces any handle getDb had cached and takes no lock.
	 */
	@Override
	public void run() {
		database = getWritableDatabase();
	}
	
	/**
	 * Builds the same "key = ?" AND clause as countWhereAll and deletes matching rows. An empty
	 * key array gives an empty clause, which delete treats as no condition, so every row of the
	 * table is removed.
	 */
	public void deleteWhereAll(String tableName, String[] key,String[] value) {
		try{
			StringBuffer sb = new StringBuffer();
			for(int x = 0;x<key.length;x++){
				if(x!=0){
					sb.append(" AND ");
				}
				sb.append(key[x] +" = ?");
			}
			getDb().delete(tableName, sb.toString(), value);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the PRIVATE_POST row for postId whose comment_reply_to equals commentOn and whose
	 * comment_index is highest, or null when none matches or the query fails; LIMIT 1 leaves at
	 * most one row for parseRows.
	 */
	public Folder queryLatestPrivatePost(String postId,String commentOn) {
		Folder data = null;
		Cursor cursor = null;
		try {
		  cursor = getDb().rawQuery("SELECT * FROM PRIVATE_POST WHERE postId ==? AND comment_reply_to ==? ORDER BY comment_index DESC LIMIT 1",new String[] { String.valueOf(postId),String.valueOf(commentOn) });
		  cursor.getCount();
	  	  ArrayList<Folder> result = parseRows("PRIVATE_POST", cursor);
	  	  if(result != null && result.size() > 0){
	  		  data = result.get(0);
	  	  }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * True when at least one PRIVATE_POST row has both the given postId and comment_by; no match
	 * and any exception both give false.
	 */
	public boolean hasCommentBy(String postId,String commentBy) {
		int count = -1;
		boolean result = false;
		Cursor cursor = null;
		try {
		  cursor = getDb().rawQuery("SELECT commentId FROM PRIVATE_POST WHERE postId ==? AND comment_by ==?",new String[] { String.valueOf(postId),String.valueOf(commentBy) });
		  count = cursor.getCount();
		  if(count > 0){
			  result = true;
		  }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
}
