/*
 * Mutable data holder for a post, with many string, int and boolean fields exposed through getters
 * and setters. The constructor sets every String field to an empty string, so those getters return
 * non-null values. setRawList is the only setter with a side effect: it stores the raw text and
 * rebuilds tags from it through ContactStore.
 */
package app.model;

import java.util.ArrayList;
import java.util.Arrays;

import app.feed3.ContactStore;

public class Post {
	int index;
	String avatar;
	boolean enabled;
	boolean checked;
	int position;
	String mime;
	int offset;
	String extra;
	String label;
	String footer;
	String note;
	int quota;
	int likes;
	int windowId;
	String date;
	String signature;
	int commentCount;
	String owner;
	String hint;
	int zoom;
	int attachCount;
	String body;
	String remark;
	int pageNumber;
	String title;
	String url;
	/**
	 * Int fields not named here, such as quota, zoom and pageNumber, keep Java's default 0;
	 * windowId alone starts at -1, and tags stays null until setRawList runs.
	 */
	public Post() {
		avatar=new String();
		label=new String();
		body=new String();
		date=new String();
		enabled=false;
		footer=new String();
		checked=false;
		hint=new String();
		kind=0;
		label=new String();
		mime=new String();
		likes=0;
		owner=new String();
		position=0;
		remark=new String();
		signature=new String();
		title=new String();
		url=new String();
		rawList=new String();
		windowId=-1;
		offset=0;
		note=new String();
		extra=new String();
	}
	private void parseTags(String string) {
		// First every square, round and curly bracket is removed anywhere in the text, then a
		// single leading and a single trailing double quote; for ["p,q"] this leaves p,q, which
		// the split turns into p and q.
		string=string.replaceAll("[\\[\\](){}]","");
		string=string.replaceAll("^\"|\"$","");
		// Splitting does not trim, so "p, q" gives a second entry with a leading space, and an
		// empty string gives one empty entry.
		String[] splits=string.split(",");
		ArrayList<String> tags=new ArrayList<>(Arrays.asList(splits));
		// tags is replaced with whatever ContactStore.getZuidsByEmails returns for the
		// comma-separated entries of the cleaned text.
		this.tags=ContactStore.getZuidsByEmails(tags);
	}
	public int getIndex() {
		return index;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	/**
	 * The raw text is stored before parsing, so a null argument is kept in rawList even though
	 * parseTags then throws NullPointerException and leaves tags as it was.
	 */
	public void setRawList(String rawList) {
		this.rawList = rawList;
		parseTags(rawList);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setFooter(String footer) {
		this.footer = footer;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setQuota(int quota) {
		this.quota = quota;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public void setWindowId(int windowId) {
		this.windowId = windowId;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBody(String text) {
		this.body=text;
	}
	public void setEnabled(boolean checked) {
		this.enabled=checked;
	}
	public void setChecked(boolean b) {
		this.checked=b;
	}
	public void setPosition(int i) {
		this.position=i;
	}
	public void setMime(String string) {
		this.mime=string;
	}
	public void setOffset(int i) {
		this.offset=i;
	}
	public void setExtra(String string) {
		this.extra=string;
	}
	public void setHint(String string) {
		this.hint=string;
	}
	public void setZoom(int i) {
		this.zoom=i;
	}
	int kind;
	String rawList;
	private ArrayList<String> tags;
	public int getKind() {
		return kind;
	}
	public void setAttachCount(int i) {
		this.attachCount=i;
	}
	public String getRawList() {
		return rawList;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller are seen by this Post.
	 */
	public ArrayList<String> getTags() {
		return tags;
	}
	public void setRemark(String string) {
		this.remark=string;
	}
	public String getTitle() {
		return title;
	}
	public void setPageNumber(int i) {
		this.pageNumber=i;
	}
	public String getLabel() {
		return label;
	}
	public void setUrl(String string) {
		this.url=string;
	}
	public String getFooter() {
		return footer;
	}
	public void setIndex(int i) {
		this.index=i;
	}
	public String getNote() {
		return note;
	}
	public int getQuota() {
		return quota;
	}
	public int getLikes() {
		return likes;
	}
	public int getWindowId() {
		return windowId;
	}
	public String getDate() {
		return date;
	}
	public String getSignature() {
		return signature;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public String getOwner() {
		return owner;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getPosition() {
		return position;
	}
	public String getMime() {
		return mime;
	}
	public int getOffset() {
		return offset;
	}
	public String getExtra() {
		return extra;
	}
	public String getHint() {
		return hint;
	}
	public int getZoom() {
		return zoom;
	}
	public int getAttachCount() {
		return attachCount;
	}
	public String getBody() {
		return body;
	}
	public String getRemark() {
		return remark;
	}
	public int getPageNumber() {
		return pageNumber;
	}
	public String getUrl() {
		return url;
	}
}
