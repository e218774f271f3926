/*
 * Note holds one feed item: plain fields set through setters, plus raw JSON strings that are
 * turned into parsed parts. setBookmarkRaw parses a Bookmark and setBodyJson parses a
 * SelectableItem as soon as they receive text. parseContentJson fills the raw summary, title and
 * Quote list from rawContent. parseTags and parseQuotes read tagsJson and cut the raw summary at a
 * Quote entry, so tagsJson must be set before parseContentJson for that cut to happen. Related
 * records come from StreamDatabaseHelper keyed by the post id: the notes record, reminder, event
 * and subtasks load lazily while null, and refresh reloads them by type. Most string getters
 * return an empty string in place of null.
 */
package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

import app.compose.SelectableItem;
import com.zoho.mail.streams.db.model.Bookmark;
import app.feed3.AttachmentParser;
import app.feed3.ContactStore;
import app.feed3.MailParser;
import app.feed3.MemberJsonParser;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.TextUtils2;
import app.store.StreamDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Note {

    String tasksId;

    public String bookmarkRaw;

    String category;

    /**
     * Starts empty and is replaced as a whole by loadPrivateComments or setReminders; getReminders
     * recreates it if it was set to null.
     */
    public ArrayList<Folder> reminders = new ArrayList<>();

    /**
     * Attachments parsed from the content text by loadAttachments or updateAttachments. This list
     * is separate from the mail-thread list kept in attachments.
     */
    private ArrayList<Article> attachmentList = new ArrayList<>();


    String userTagIds;

    String dueDate;

    int typeValue;

    String summary;

    private Config event;

    String ownerZuid;

    ArrayList<Note> subtasks;

    int commentTotal;

    /**
     * JSON text read by parseContentJson and rewritten by modifyContent; it stays null until
     * setRawContent is called.
     */
    private String rawContent = null;

    String zuid;

    /**
     * Comma-joined result of mergeTagLists, returned by getRawText.
     */
    private String parsedTags;

    String id;

    String label;

    String commentOrder;
    boolean pinned;

    private String groupRef;

    String parentTaskId;

    boolean unread;

    String modifiedDate;

    String bookmarkJson;

    /**
     * Set by setMentionText and read by getTitleText; loadPrivateComments uses its value as the
     * postId filter.
     */
    String title;

    public ArrayList<Quote> quotesList = new ArrayList<>();

    String taskStatus;

    String contactName;

    public String quoteText;

    boolean watching;

    private Message2 attachmentInfo;

    String completedDate;

    boolean hasAttachments;

    boolean flagged;

    String groupText;

    public Bookmark bookmark;

    boolean favorite;

    String rawSummary;

    String priority;

    String privateOrderByName;

    String status;

    /**
     * Quote ids in the order given by the content's quotesorder array. parseContentJson rebuilds
     * it on every call, and it decides the order of quotesList.
     */
    public ArrayList<String> quoteOrder;

    /**
     * Read by both getWidth and getCommentCount, and written by setCommentCount.
     */
    int width;

    boolean commentsAllowed;

    String quoteTags;

    String mentions;

    /**
     * Written by setQuoteSource. getQuoteSource returns it as stored, while getRichSummary returns
     * an empty string when it is null.
     */
    String tagLine;

    String lastModified;

    /**
     * Written by setInviteeCount and read by getCount.
     */
    int count;

    String mailThreadData;

    String textContent = new String();

    String taskTitle;

    String htmlSummary;

    String titleText;

    String startDate;


    String remarkText;

    String bodyJson;

    boolean starred;

    String parentId;

    boolean showDelete;

    String categoryId;
    private SelectableItem selectable;
    private ArrayList<String> tagList;
    private ArrayList<Keyword> eventAttendees;

    int likeCount;


    boolean shared;
    int position;
    String email;
    int threadCount;

    /**
     * Selects the reload in refresh (2 and 3) and the attachment parser in updateAttachments (2).
     * It also becomes each Quote's count.
     */
    int type;


    private String groupName;
    Segment reminder;

    String groupId;

    String notesId;

    private boolean quoteFlag;
    private int subtaskCount = 0;
    Account2 noteRecord;
    private ArrayList<Credentials> userTags;
    private String tagsJson;

    boolean showInvite;

    /**
     * Takes no arguments; every field is filled later through setters, parsers or the lazy
     * loaders.
     */
    public Note() {

    }

    /*
    * appends the new items that are not yet in the list
    * and stores the joined result
    * */
    private void mergeTagLists(ArrayList<String> combinedList, ArrayList<String> newItems) {
        // Null and empty entries are dropped first, so they never reach the joined string even if
        // they sat in the original list.
        combinedList.removeAll(Collections.singleton(null));
        combinedList.removeAll(Collections.singleton(new String()));
        if (newItems != null) {
            for (String item : newItems) {
                // Only items not already present are appended, so the order of the existing list
                // is kept. For example, [a, "", b] merged with [b, c] becomes [a, b, c] before
                // joining.
                if (!combinedList.contains(item)) {
                    combinedList.add(item);
                }
            }
        }
        combinedList.trimToSize();
        this.parsedTags = MailUtils.joinWithComma(combinedList);
    }
    private void parseContentJson2() {
        try {
            // nextValue decides the shape of the body. An object fills a SelectableItem; text that
            // parses to neither an object nor an array falls through both branches and leaves
            // selectable unchanged.
            Object contentObj = new JSONTokener(bodyJson).nextValue();
            if (contentObj instanceof JSONObject) {
                JSONObject contentJson = (JSONObject) contentObj;
                SelectableItem selectableItem = new SelectableItem();
                contentJson.has("tags");

                // Each key is optional. A missing key leaves that SelectableItem field unset, but
                // the new item still replaces any earlier one.
                if (contentJson.has("title")) {
                    selectableItem.setDetail(contentJson.getString("title"));
                }

                if (contentJson.has("linkUrl")) {
                    selectableItem.setColor(contentJson.getString("linkUrl"));

                }
                if (contentJson.has("desc")) {

                    selectableItem.setLink(contentJson.getString("desc"));
                }

                // All image URLs are joined into one string by MailUtils.joinWithComma and stored
                // as the icon URL.
                if (contentJson.has("imageUrls")) {

                    JSONArray urlList = contentJson.getJSONArray("imageUrls");

                    ArrayList<String> imagePaths = new ArrayList<>();

                    for (int j = 0; j < urlList.length(); j++) {

                        String url = urlList.getString(j);

                        imagePaths.add(url);

                    }

                    String path = MailUtils.joinWithComma(imagePaths);

                    selectableItem.setIconUrl(path);

                }

                // Runs only when the whole object parsed without an exception. A JSONException on
                // any key is logged in the catch below, and the previous selectable is kept.
                setSelectable(selectableItem);

            } else if (contentObj instanceof JSONArray) {

                JSONArray json = (JSONArray) contentObj;
                
                for (int i = 0; i < json.length(); i++) {

                    json.getJSONObject(i);
                }

            }
        } catch (JSONException e) {
            Logger2.INSTANCE.logDebug("parse link exception", "exception parse link" + e, null);
        }
    }

    public String getId() {
        // Returns the stored body JSON text, or an empty string when none was set.
        return bodyJson != null ? bodyJson : new String();
    }

    public boolean isStarred() {
        return this.starred;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private void setBookmark(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public SelectableItem getSelectable() {
        return this.selectable;
    }

    public boolean isUnread() {
        return this.unread;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getGroupName() {
        return groupRef != null ? groupRef : new String();
    }

    public boolean isWatching() {
        return this.watching;
    }

    private void setUserTags(ArrayList<Credentials> userTags) {
        this.userTags = userTags;
    }

    public Message2 getAttachmentInfo() {
        return this.attachmentInfo;
    }

    /**
     * Writes the current raw summary back into rawContent under "summary". After parseQuotes has
     * cut the summary, the stored content therefore holds the shortened text. A null rawContent
     * does nothing, and unparsable content is logged and left unchanged.
     */
    public void modifyContent() {
        if (rawContent != null) {

            try {
                JSONObject contentObj = new JSONObject(rawContent);
                contentObj.put("summary", getRawSummary());
                setRawContent(contentObj.toString());
            } catch (JSONException e) {
                Logger2.INSTANCE.logDebug("modifyContent", "exception modifyContent" + e, null);
            }
        }
    }

    public void setPrivateOrderByName(String privateOrderByName) {
        this.privateOrderByName = privateOrderByName;
    }

    public String getRemark() {
        return remarkText != null ? remarkText : new String();
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate != null ? dueDate : new String();
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public String getLabel() {
        // Upper-cases only the first character, so "draft" becomes "Draft". A null or empty label
        // gives an empty string.
        if (label != null && label.length() > 0) {
            char first = Character.toUpperCase(label.charAt(0));
            return first + label.substring(1);
        }
        return "";
    }

    /**
     * Runs one PRIVATE_POST query for each id in the comma-separated quote tags. Each query
     * matches postId against getTitleText() and comment_reply_to against that id, in ascending
     * comment_index. Results are appended in CSV order, so "c1,c2" lists every c1 row before the
     * c2 rows. An empty tag list leaves reminders untouched.
     */
    public void loadPrivateComments() {
        ArrayList<String> values = MailUtils.splitCsv(this.getQuoteTags());
        if (values != null && values.size() > 0) {
            ArrayList<Folder> comments = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                String uid = values.get(i);
                ArrayList<Folder> result = StreamDatabaseHelper.getInstance().queryList("PRIVATE_POST",
                        "postId= ? AND comment_reply_to= ? ORDER BY comment_index ASC ", new String[]{this.getTitleText(), uid});
                if (result != null && result.size() > 0) {
                    comments.addAll(result);
                }
            }
            setReminders(comments);
        }
    }

    public void setReminders(ArrayList<Folder> reminders) {
        this.reminders = reminders;
    }

    public Account2 getNotesRecord() {
        // Loads only while the record is null. If the NOTES row is missing, every call queries
        // again.
        if (noteRecord == null) {
            loadNotes();
        }
        return noteRecord;
    }

    public synchronized void loadNotes() {
        // Keyed by getPostId(), which is an empty string when no id was set.
        Account2 notes = StreamDatabaseHelper.getInstance().queryOne("NOTES", "id==?", new String[]{getPostId()});
        setNoteRecord(notes);
    }

    public synchronized void loadReminder() {
        // Uses the post id as reminderId. getReminder calls this only while reminder is null.
        Segment r = StreamDatabaseHelper.getInstance().queryOne("REMINDERS", "reminderId==?", new String[]{getPostId()});
        setReminder(r);
    }

    public void setQuoteTags(String quoteTags) {
        this.quoteTags = quoteTags;
    }

    public String getSummary() {
        return this.summary != null ? this.summary : new String();
    }

    public void loadSubtasks() {
        // Fetches GROUP_WALL rows whose parentId equals this post id, ordered by subTaskOrder.
        // getSubtasks calls this only while subtasks is null, so a null query result makes it
        // query again on the next call.
        ArrayList<Note> tasks = StreamDatabaseHelper.getInstance().queryList("GROUP_WALL", "parentId==? ORDER BY subTaskOrder ASC", new String[]{getPostId()});
        this.subtasks = tasks;
        setSubtasks(tasks);
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getParentId() {
        return this.parentId != null ? this.parentId : new String();
    }

    public String getPostId() {
        return id != null ? id : new String();
    }

    public void loadAttachments() {
        // The current list is passed to AttachmentParser together with the content text from
        // setContent, and the returned list replaces it.
        if (this.attachmentList == null) {
            attachmentList = new ArrayList<>();
        }
        attachmentList = AttachmentParser.parseAttachments(attachmentList, getBodyTag());
        setAttachments(attachmentList);
    }

    public ArrayList<Folder> getReminders() {
        // Never returns null: a cleared list is replaced by an empty one on read.
        if (this.reminders == null) {
            this.reminders = new ArrayList<>();
        }
        return reminders;
    }

    public void parseBookmarkJson() {

        try {
            // Parses only while no Bookmark exists yet. Once setBookmarkRaw has produced one,
            // later raw text is stored but not parsed again.
            if (bookmarkRaw != null && !bookmarkRaw.trim().isEmpty() && bookmark == null) {
                JSONObject contentObj = new JSONObject(bookmarkRaw);
                Bookmark parsedBookmark = new Bookmark();

                if (contentObj.has("summary")) {
                    parsedBookmark.setSummary(contentObj.optString("summary",""));


                }

                if (contentObj.has("catid")) {

                    // catid fills the bookmark title, but a later title key overwrites it.
                    parsedBookmark.setTitle(contentObj.getString("catid"));
                }

                if (contentObj.has("linkFavUrl")) {
                    parsedBookmark.setLinkFavUrl(contentObj.optString("linkFavUrl",""));

                }
                if (contentObj.has("linkImg")) {

                    // linkImg may be a single string or an array. An array is joined into one
                    // string with MailUtils.joinWithComma; any other JSON type leaves linkImg
                    // unset.
                    if (contentObj.get("linkImg") instanceof String) {

                        String url = contentObj.getString("linkImg");

                        parsedBookmark.setLinkImg(url);
                    } else if (contentObj.get("linkImg") instanceof JSONArray) {

                        JSONArray urlList = (JSONArray) contentObj.get("linkImg");

                        ArrayList<String> imagePaths = new ArrayList<>();

                        for (int j = 0; j < urlList.length(); j++) {

                            String url = urlList.getString(j);

                            imagePaths.add(url);

                        }

                        String path = MailUtils.joinWithComma(imagePaths);

                        parsedBookmark.setLinkImg(path);

                    }
                }

                if (contentObj.has("link")) {

                    parsedBookmark.setLink(contentObj.optString("link",""));
                }

                if (contentObj.has("title")) {

                    parsedBookmark.setTitle(contentObj.optString("title",""));
                }

                if (contentObj.has("linkDesc")) {
                    parsedBookmark.setLinkDesc(contentObj.optString("linkDesc",""));


                }
                // The Bookmark is stored only after every key has been read. A JSONException part
                // way through is logged, and bookmark stays null.
                setBookmark(parsedBookmark);

            }

        } catch (JSONException e) {
            Logger2.INSTANCE.logDebug("parse bookmark exception", "exception bookmark parsed" + e, null);
        }

    }

    public String getQuoteTags() {
        return quoteTags != null ? quoteTags : new String();
    }

    public void parseContentJson() {

        try {
            if (rawContent != null) {

                JSONObject contentObj = new JSONObject(rawContent);
                // summary and title are read with getString, so a missing key throws and skips the
                // rest of the parse. Values already set stay in place. richTextSummary is
                // optional, and optString gives an empty string when it is absent.
                setRawSummary(contentObj.getString("summary"));
                setGroupText(contentObj.optString("richTextSummary"));
                setTitle(contentObj.getString("title"));

                // Both lists are recreated on each call, so parsing twice does not duplicate
                // quotes.
                quotesList = new ArrayList<>();

                quoteOrder = new ArrayList<>();

                // Must run after the raw summary has been set, because a Quote tag in tagsJson
                // cuts that summary.
                parseQuotes();

                if (contentObj.has("quotesorder")) {

                    JSONArray quotedCommentOrderArray = contentObj.getJSONArray("quotesorder");

                    for (int m = 0; m < quotedCommentOrderArray.length(); m++) {
                        quoteOrder.add(quotedCommentOrderArray.getString(m));
                    }
                    if (!quoteOrder.isEmpty()) {

                        if (contentObj.has("quotedcomments")) {

                            try {

                                JSONObject quotedComments = contentObj.getJSONObject("quotedcomments");
                                // Walks the ids in quotesorder order. An id with no entry in
                                // quotedcomments is skipped, so quotesList may be shorter than
                                // quoteOrder.
                                for (int k = 0; k < quoteOrder.size(); k++) {

                                    if (quotedComments.has(quotedCommentOrderArray.getString(k))) {

                                        Quote quote = new Quote();

                                        JSONObject quoteJson = quotedComments.getJSONObject(quoteOrder.get(k).toString());
                                        if (quoteJson.has("id")) {
                                            quote.setQuoteId(quoteJson.getString("id"));

                                        }

                                        if (quoteJson.has("text")) {
                                            quote.setText(quoteJson.getString("text"));

                                        }

                                        if (quoteJson.has("time")) {
                                            quote.time = quoteJson.getString("time");

                                        }

                                        if (quoteJson.has("name")) {
                                            quote.name = quoteJson.getString("name");

                                        }

                                        if (quoteJson.has("on")) {
                                            quote.on = quoteJson.getString("on");

                                        }

                                        if (quoteJson.has("by")) {
                                            quote.authorName = quoteJson.getString("by");

                                        }
                                        // Each quote carries the parent's group id, id and type,
                                        // as documented on the Quote fields.
                                        quote.id = getGroupId();

                                        quote.textValue = getPostId();

                                        quote.count = getTypeInt();


                                        // The attachments array is kept as JSON text on the quote
                                        // and parsed immediately into its own list.
                                        if (quoteJson.has("attachments")) {
                                            Quote.setAttachmentsJson(quote, quoteJson.getJSONArray("attachments").toString());
                                            quote.loadAttachments();
                                        }

                                        quotesList.add(quote);

                                    }
                                }
                            } catch (JSONException e) {

                                Logger2.INSTANCE.logDebug("parse content", "exception parse content" + e, null);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.INSTANCE.logDebug("exception state", "status of exception group wall" + e, null);

        }
    }

    /**
     * Collects the distinct display names of the loaded reminders. Because a HashSet gathers them,
     * the order of the result is not the reminder order; for example, names a, b, a give two
     * entries.
     */
    public ArrayList<String> collectTags() {

        HashSet<String> tagSet = new HashSet<>();
        for (Folder comment : getReminders()) {
            if (!tagSet.contains(comment.getDisplayName())) {
                tagSet.add(comment.getDisplayName());
            }
        }

        return new ArrayList<>(tagSet);
    }

    public void setSubtaskCount(int subtaskCount) {
        this.subtaskCount = subtaskCount;
    }

    /**
     * The returned list is never filled here. The work is done through side effects: each entry
     * whose type is "Quote" (in any case) cuts rawSummary at its from index and sets quoteText to
     * its text.
     */
    public ArrayList<ItemRef> parseQuotes() {
        ArrayList<ItemRef> refs = new ArrayList<>();
        if (getTagsJson() != null && !getTagsJson().trim().isEmpty()) {
            try {
                JSONArray arr = new JSONArray(getTagsJson());

                for (int i = 0; i < arr.length(); i++) {
                    try {

                        JSONObject object = arr.getJSONObject(i);
                        if (object.getString("type").equalsIgnoreCase("Quote")) {

                            try {

                                // For example, "Hello world" with from 5 becomes "Hello". An index
                                // beyond the summary, or a null summary, throws inside this try,
                                // is logged, and leaves the summary as it was.
                                this.setRawSummary(rawSummary.substring(0, Integer.valueOf(object.getInt("from"))));
                            } catch (Exception e) {
                                Logger2.INSTANCE.logDebug("tags", "exception getQuotedTags" + e, null);
                            }

                            try {
                                // With several Quote entries, each cuts the summary again, and the
                                // last entry's text is kept as quoteText.
                                this.quoteText = object.getString("text");
                            } catch (JSONException e) {

                                Logger2.INSTANCE.logDebug("tags", "exception getQuotedTags" + e, null);
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.INSTANCE.logDebug("tags", "exception getQuotedTags" + e, null);
                    }
                }
            } catch (JSONException e) {
                Logger2.INSTANCE.logDebug("JSONException", "exception get getQuotedTags" + e, null);
            }
        }
        return refs;
    }

    public void updateAttachments() {

        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
        }
        // Type 2 items use the key-based parser; every other type uses the plain one. Both receive
        // the content text.
        if (getTypeInt() == 2) {

            attachmentList = AttachmentParser.parseAttachmentsByKeys(attachmentList, getBodyTag());


        } else {
            attachmentList = AttachmentParser.parseAttachments(attachmentList, getBodyTag());

        }

        setAttachments(attachmentList);
    }

    public void setRawSummary(String rawSummary) {
        this.rawSummary = rawSummary;
    }

    public String getGroupText() {
        return groupText != null ? groupText : new String();
    }

    public void setGroupText(String groupText) {
        this.groupText = groupText;
    }

    public void setMailThreadData(String mailThreadData) {
        this.mailThreadData = mailThreadData;
    }

    public void refresh() {
        // Type 2 reloads the notes record and type 3 the subtasks. Other types do nothing.
        switch (this.type) {
            case 2:

                this.loadNotes();
                break;

            case 3:

                this.loadSubtasks();
                break;
        }
    }

    public void setAttachmentsList(ArrayList<Attachment2> attachmentsList) {
        this.attachments = attachmentsList;
    }

    public int getSubtaskCount() {
        return this.subtaskCount;
    }

    public void setQuoteFlag(boolean quoteFlag) {
        this.quoteFlag = quoteFlag;
    }

    public void setTagsJson(String tagsJson) {
        this.tagsJson = tagsJson;
    }

    /**
     * Attachments parsed from the mail thread data by getAttachments, kept apart from
     * attachmentList.
     */
    private ArrayList<Attachment2> attachments;

    private String content;

    public String getRawSummary() {
        return rawSummary != null ? rawSummary : new String();
    }

    /**
     * Stores the content used by the attachment parsers. Any non-empty text sets invalid to true;
     * null or empty text leaves the flag as it is.
     */
    public void setContent(String contentTag) {
        this.content = contentTag;
        if (!TextUtils2.isEmptyText(contentTag)) {
            invalid = true;
        }
    }

    /**
     * Only setContent writes this flag here, and it never sets it back to false.
     */
    public boolean invalid = false;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getMailThreadData() {
        return this.mailThreadData;
    }

    public void setTypeValue(int typeValue) {

        this.typeValue = typeValue;

    }

    /**
     * Parses lazily from the mail thread data when the list is null or empty. With no thread data the result
     * can still be null, and an empty parse result is parsed again on the next call.
     */
    public ArrayList<Attachment2> getAttachments() {
        if (attachments == null || (attachments != null && attachments.isEmpty())) {
            if (getMailThreadData() != null) {
                ArrayList<Attachment2> list = MailParser.parseThreadList(getMailThreadData());
                setAttachmentsList(list);
            }
        }
        return attachments;
    }


    /**
     * Parses immediately when the text is not blank. A blank value is stored without parsing.
     */
    public void setBookmarkRaw(String bookmark) {
        this.bookmarkRaw = bookmark;

        if (bookmarkRaw != null && !bookmarkRaw.trim().isEmpty()) {
            parseBookmarkJson();
        }
    }

    public void setZuid(String zuid) {
        // Updating the zuid also refreshes contactName from the contact store.
        this.zuid = zuid;
        refreshContactName();
    }

    public String getTagsJson() {
        return tagsJson != null ? tagsJson : new String();
    }

    public void setOwnerZuid(String ownerZuid) {
        this.ownerZuid = ownerZuid;
    }

    public void refreshContactName() {
        // A null, empty or "-1" zuid skips the lookup, and the previous contactName is kept.
        if (this.zuid != null && !this.zuid.isEmpty() && !"-1".equals(this.zuid)) {
            this.contactName = (String) ContactStore.queryColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", this.zuid, 3);
        }
    }

    /*
    * collects the tag ranges from the tags json; a quote entry cuts the
    * raw summary at its start and is kept as the quote text instead
    * */
    public ArrayList<ItemRef> parseTags() {
        ArrayList<ItemRef> refs = new ArrayList<>();
        if (getTagsJson() != null && !getTagsJson().trim().isEmpty()) {
            try {
                JSONArray arr = new JSONArray(getTagsJson());
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        JSONObject refObject = arr.getJSONObject(i);
                        ItemRef t = new ItemRef();
                        // The "to" value is stored in startIndex and "from" in endIndex. A Quote
                        // entry cuts the summary at endIndex, the same from value that parseQuotes
                        // uses; for example, from 5 keeps the first five characters.
                        t.startIndex = Integer.valueOf(refObject.getInt("to"));
                        t.endIndex = Integer.valueOf(refObject.getInt("from"));
                        t.value = refObject.getString("type");
                        t.label = refObject.getString("text");
                        // An entry missing any of the four keys throws and is skipped. Only
                        // non-Quote entries are returned.
                        if (!t.value.equalsIgnoreCase("Quote")) {
                            refs.add(t);
                        } else {
                            try {
                                setRawSummary(rawSummary.substring(0, t.endIndex));
                            } catch (Exception e) {
                                Logger2.INSTANCE.logDebug("get tags exception", "exception get tags" + e, null);
                            }
                            this.quoteText = t.label;
                        }
                    } catch (JSONException e) {
                        Logger2.INSTANCE.logDebug("get tags exception", "exception get tags" + e, null);
                    }
                }
            } catch (JSONException e) {
                Logger2.INSTANCE.logDebug("tags", "exception get tags" + e, null);
            }
        }
        return refs;
    }

    public String getCategoryId() {
        return categoryId != null ? categoryId : new String();
    }

    public void setHtml(String html) {
        this.htmlSummary = MailUtils.normalizeMonthNames(html);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public String getZuidValue() {
        return zuid != null ? zuid : new String();
    }

    public void setCommentOrder(String commentOrder) {
        this.commentOrder = commentOrder;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void loadEvent() {
        try {
            // Loads the event and its attendees by post id. An exception from the second query is
            // logged, while the event already set is kept.
            Config evt = StreamDatabaseHelper.getInstance().queryOne("EVENTS", "id==?", new String[]{this.getPostId()});
            setEvent(evt);
            ArrayList<Keyword> attendees = StreamDatabaseHelper.getInstance().queryList("EVENT_ATTENTEES", "id ==?", new String[]{this.getPostId()});

            setEventAttendees(attendees);

        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("fetchEvent exception", "exception fetchEvent" + e, null);
        }
    }

    public String getCategory() {
        return category != null ? category : new String();
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public void setTasksId(String tasksId) {
        this.tasksId = tasksId;
    }


    /**
     * Loads the user tags listed in the comma separated user tag ids and keeps them in the order of
     * that list. When the list is empty, no query is run and the tags are left as they are.
     * A null or empty result leaves the previously loaded tags in place.
     */
    public synchronized void loadUserTags() {
        ArrayList<String> values = MailUtils.splitCsv(this.getUserTagIds());
        String query = null;
        String[] args = new String[0];

        if (values != null && !values.isEmpty()) {

            // For two ids a and b, this builds "user_tag_id IN ( marks ) ORDER BY CASE user_tag_id
            // WHEN ? THEN 1 WHEN ? THEN 2 END , user_tag_id", with the marks supplied by
            // MailUtils.placeholders(2). The CASE ranks each row by its position in the CSV.
            query = "user_tag_id IN ( " + MailUtils.placeholders(values.size()) + " ) ORDER BY CASE user_tag_id";
            if (values.size() > 0) {
                int position = 0;
                for (int i = 0; i < values.size(); i++) {
                    position += 1;
                    query += " WHEN" + " ? THEN " + position;
                }
            }
            query += " END , user_tag_id";
            try {
                args = values.toArray(new String[values.size()]);
            } catch (Exception e) {
                Logger2.INSTANCE.logDebug("fetchUserTags exception", "exception fetch user" + e, null);
            }
            // the ids are bound twice: once for the IN list and once for the ordering
            args = MailUtils.concatArrays(args, args);
        }
        // query stays null only when the CSV gave no ids.
        if (query == null) {
            return;
        }
        ArrayList<Credentials> results = StreamDatabaseHelper.getInstance().queryList("user_tags", query, args);
        // The bound arguments for that example are [a, b, a, b], filling the IN marks and then the
        // CASE marks.
        if (results != null && results.size() > 0) {
            setUserTags(results);
        }
    }

    public String getCompletedDate() {
        return completedDate != null ? completedDate : new String();
    }

    public void setEventAttendees(ArrayList<Keyword> eventAttendees) {
        this.eventAttendees = eventAttendees;
    }

    public void setSubtasks(ArrayList<Note> subtasks) {
        this.subtasks = subtasks;
    }

    public String getParentTaskId() {
        return parentTaskId != null ? parentTaskId : new String();
    }

    public void setEvent(Config event) {
        this.event = event;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getBodyTag() {
        return content;
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public String getTasksId() {
        return tasksId != null ? tasksId : new String();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setReminder(Segment reminder) {
        this.reminder = reminder;
    }

    public String getBookmarkRaw() {
        return bookmarkRaw != null ? bookmarkRaw : new String();
    }

    public ArrayList<Note> getSubtasks() {
        // Loads lazily. The result can still be null if the query returns null.
        if (subtasks == null) {
            loadSubtasks();
        }
        return this.subtasks;
    }

    public void splitTags() {
        // Replaces tagList with the values MemberJsonParser reads from the group id.
        this.tagList = MemberJsonParser.parseZids(groupId);
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getOwnerZuid() {
        return this.ownerZuid != null ? this.ownerZuid : new String();
    }

    public String getModifiedDate() {
        return modifiedDate != null ? modifiedDate : new String();
    }

    public void setMentions(String mentions) {
        this.mentions = mentions;
    }

    public String getMentions() {
        return mentions != null ? mentions : new String();
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getQuoteSource() {
        return this.tagLine;
    }

    /**
     * Defaults to "0" when no priority was set.
     */
    public String getPriority() {
        return priority != null ? priority : String.valueOf(0);
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTextHtml() {
        return htmlSummary != null ? htmlSummary : new String();
    }

    public Segment getReminder() {
        // Loads while null, so a missing REMINDERS row is queried again on each call.
        if (reminder == null) {
            loadReminder();
        }
        return reminder;
    }

    public void setMentionText(String mText) {
        this.title = mText;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getWidth() {
        return this.width;
    }

    public String getStartDate() {
       return startDate != null ? startDate : new String();
    }

    public void setSubTaskOrder(int position) {
        this.position = position;
    }

    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    public String getCommentOrder(){
        return commentOrder != null ? commentOrder : new String();
    }

    public String getTaskStatus() {
        return taskStatus != null ? taskStatus : new String();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCommentTotal() {
        return this.commentTotal;
    }

    public String getTaskTitle() {
        return taskTitle != null ? taskTitle : new String();
    }

    /*
    * merges the given comma separated tags into the parsed tag list
    * */
    public void mergeTagText(String userTags) {
        // Nothing is merged when the group id parses to null or an empty list; the parsed tag
        // text then keeps its old value.
        ArrayList<String> combinedTags = MemberJsonParser.parseZids(groupId);
        if (combinedTags != null && !combinedTags.isEmpty()) {
            ArrayList<String> newTags = MailUtils.splitCsv(userTags);
            mergeTagLists(combinedTags, newTags);
        }
    }

    public String getRawContent() {
        return this.rawContent;
    }


    public int getThreadCount() {
        return threadCount;
    }

    public void setUserTagIds(String userTagIds) {
        this.userTagIds = userTagIds;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getLastModified() {
        return lastModified != null ? lastModified : new String();
    }

    public ArrayList<Keyword> getEventAttendees() {
        return this.eventAttendees;
    }

    public String getTitle() {

        return this.titleText != null ? this.titleText : new String();
    }

    public Config getEvent() {
        // Loads the event and its attendees together while the event is null.
        if(event == null){
            loadEvent();
        }
        return event;
    }

    public int getTypeInt() {
        return type;
    }

    public void setGroupName(String groupName) {
        // Writes into mentions, so getMentions returns this value.
        this.mentions = groupName;
    }

    public void setAttachments(ArrayList<Article> attachments) {
        attachmentList = attachments;
    }

    public ArrayList<Article> getAttachmentList() {
        return attachmentList;
    }

    public String getGroupId() {
        return groupId != null ? groupId : new String();
    }

    public void setDescription(String description) {
        // Stores the text that getDescription returns.
        this.bookmarkJson = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status != null ? status : new String();
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Quote is parcelled with six string fields only. The parent group id, parent id, parent type
     * and attachments are not written, so an unparcelled Quote has them null or 0.
     */
    public static class Quote implements Parcelable {
        public String quoteId;

        public String id; //group id of the parent note

        public String on;

        public String time;

        public String name;

        public String textBody; //body of the quote

        public int count; //type of the parent note

        public String textValue; //id of the parent note

        public String authorName;

        public String getAttachmentsJson() {
            return attachmentsJson != null ? attachmentsJson : new String();
        }

        public static final Parcelable.Creator<Quote> CREATOR
                = new Parcelable.Creator<Quote>() {
            public Quote createFromParcel(Parcel in) {
                return new Quote(in);
            }

            public Quote[] newArray(int size) {
                return new Quote[size];
            }
        };

        ArrayList<Article> attachmentsList;

        public ArrayList<Article> getAttachmentsList() {
            return attachmentsList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The write order must match the read order in Quote(Parcel); swapping two lines would
            // swap those values on the receiving side.
            parcel.writeString(quoteId);
            parcel.writeString(textBody);
            parcel.writeString(time);
            parcel.writeString(name);
            parcel.writeString(on);
            parcel.writeString(authorName);

        }

        public Quote() {

        }

        public Quote(Parcel parcel) {

            // Reads the strings back in the same order writeToParcel wrote them.
            this.quoteId = parcel.readString();
            this.textBody = parcel.readString();
            this.time = parcel.readString();
            this.name = parcel.readString();
            this.on = parcel.readString();
            this.authorName = parcel.readString();

        }

        public String getAuthorName() {
            return authorName;
        }

        public String getTextValue() {
            return textValue;
        }

        public int getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOn() {
            return on;
        }

        public String getTextBody() {
            return textBody;
        }

        public void loadAttachments() {
            // Parses attachmentsJson, which is an empty string when unset, passing the current
            // list to AttachmentParser and keeping the list it returns.
            this.attachmentsList = AttachmentParser.parseAttachments(attachmentsList, getAttachmentsJson());
        }

        private String attachmentsJson;


        /**
         * Static and package-visible, so parseContentJson can attach the raw attachments JSON
         * before calling loadAttachments.
         */
        static void setAttachmentsJson(Quote quote, String object) {
            quote.attachmentsJson = object;
        }

        public void setQuoteId(String quoteId) {
            this.quoteId = quoteId;
        }

        public void setText(String text) {
            this.textBody = text;
        }
    }

    public int getPosition() {
        return this.position;
    }


    public boolean isShared() {
        return this.shared;

    }

    public boolean isCommentsAllowed() {
        return this.commentsAllowed;

    }


    public void setGroupRef(String group) {
        this.groupRef = group;
    }

    public int getCount() {
        return count;
    }

    public boolean hasAttachments() {
        return this.hasAttachments;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setAttachmentInfo(Message2 attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }

    public String getRawText() {
        // Returns the text built by mergeTagText, or an empty string before any merge.
        return parsedTags != null ? parsedTags : new String();
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isQuoteFlag() {

        return this.quoteFlag;

    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    public String getUserTagIds() {
        return userTagIds != null ? userTagIds : new String();
    }

    public boolean isFlagged() {

        return this.flagged;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return bookmarkJson;
    }

    public boolean isShowInvite() {
        return this.showInvite;
    }

    public void setBodyJson(String contentTag) {
        // Parses immediately when the text is not blank; blank text is stored without parsing.
        this.bodyJson = contentTag;
        if (bodyJson != null && !bodyJson.trim().isEmpty()) {
            parseContentJson2();
        }
    }

    public String getTitleText() {
        return this.title != null ? this.title : new String();
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public void setSelectable(SelectableItem selectable) {
        this.selectable = selectable;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public ArrayList<String> getTagList() {
        return this.tagList;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setNoteRecord(Account2 noteRecord) {
        this.noteRecord = noteRecord;
    }

    String accountId;

    public String getAccountId() {
        return accountId != null ? accountId : new String();
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPrivateOrderByName() {
        return privateOrderByName != null ? privateOrderByName : new String();
    }

    public int getCommentCount() {
        // Shares its storage with getWidth.
        return this.width;
    }

    public void setCommentCount(int commentCount) {
        this.width = commentCount;
    }

    public void setInviteeCount(int inviteeCount) {
        this.count = inviteeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getHtml() {
        return getTextHtml();
    }

    public String getRichSummary() {
        return tagLine != null ? tagLine : new String();
    }

    public void setAccount(Account2 account) {
        // Routes to setNoteRecord, so getNotesRecord returns this value without querying NOTES.
        setNoteRecord(account);
    }

    public void setNotesRecord(Account2 notesRecord) {
        setNoteRecord(notesRecord);
    }

    public void setAllowComments(boolean allowComments) {
        this.commentsAllowed = allowComments;
    }

    public void setAllowInvites(boolean allowInvites) {
        // Stores into the flag that isQuoteFlag returns.
        this.quoteFlag = allowInvites;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setLiked(boolean liked) {
        // Stores into the flag that isFavorite returns.
        this.favorite = liked;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public void setPostId(String postId) {
        this.id = postId;
    }

    public void setQuoteSource(String quoteSource) {
        this.tagLine = quoteSource;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setShowInvite(boolean showInvite) {
        this.showInvite = showInvite;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setVia(String via) {
        // Stores into lastModified, which getLastModified returns.
        this.lastModified = via;
    }

    public void setWatching(boolean watching) {
        this.watching = watching;
    }
}
