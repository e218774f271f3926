/*
 * Holds one comment on a post, as read from the local COMMENTS table or built for a comment being
 * posted, with its text, author, like state, attachments, link preview, tags and the private
 * comments under it. Attachments, link and tags arrive as raw JSON strings and become objects only
 * when parseAttachments, parseLink or getTags runs, so each JSON setter must be called before its
 * parser. Most string getters return an empty string rather than null. senComment and
 * onDeleteComment call ZStreamsAPI and, on success, recount the post's comments in the database,
 * refresh the post card in the list and notify the adapter.
 */
package com.zoho.mail.streams.db.model;

import android.text.SpannableStringBuilder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.comments.CommentsAdapter;
import app.files.TextUtils2;
import app.files.MailUtils;
import com.zoho.mail.streams.compose.Link;
import com.zoho.mail.streams.compose.RecycleLayoutManager;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.feeds.holder.ZFeedHolder;
import com.zoho.mail.streams.loader.AttachmentLoader;
import com.zoho.mail.streams.loader.CommentsLoader;
import com.zoho.mail.streams.loader.InviteesLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments {
    String postId;
    String commentId;
    String text;
    String via;
    boolean liked;
    boolean user;
    String on;
    String by;
    String replyTo;
    String image;
    String name;
    int likes;
    /**
     * Position of this comment in the adapter's comment list; senComment sets it to the list size
     * before the new comment is added.
     */
    int index;
    String summary;
    /**
     * Comes from the comment_private_post_order column of this comment's COMMENTS row and is
     * passed to CommentsLoader.fetchPrivateComments to order the private comments.
     */
    String privateCommentOrder;
    SpannableStringBuilder builder;

    public String getPostId() {

        // Unset ids come back as a new empty string, so callers such as equals and the
        // DataBaseManager lookups can call string methods without a null check.
        return postId==null?new String():postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentId() {

        return commentId==null?new String():commentId;
    }

    public void setCommentId(String commentId) {

        this.commentId = commentId;
    }

    public int getIndex() {
        return index;
    }



    public void setIndex(int index) {
        this.index = index;
    }


    public SpannableStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(SpannableStringBuilder builder) {
        this.builder = builder;
    }

    public String getSummary() {

        return summary==null?new String():summary;
    }

    public void setSummary(String summary) {

        this.summary = summary;
    }

    public String getText() {

        return text==null?new String():text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVia() {

        return via==null?new String():via;
    }

    public void setVia(String via) {
        this.via = via;
    }




    public ArrayList<Attachment> getAttachments() {

        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {

        this.attachments = attachments;
    }

    ArrayList<Attachment> attachments;

    public Link getLink() {

        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    Link link;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getImage() {

        return image!=null?image:new String();
    }

    public void setImage(String image) {

        this.image = image;
    }

    public String getBy() {

        return by==null?new String():by;
    }

    public void setBy(String by) {

        this.by = by;
    }

    boolean isPrivatePost;

    public boolean getIsPrivatePost() {
        return isPrivatePost;
    }

    public void setIsPrivatePost(boolean isPrivatePost) {

        this.isPrivatePost = isPrivatePost;
    }

    public String getPrivateCommentOrder() {

        return privateCommentOrder==null?new String():privateCommentOrder;
    }

    public void setPrivateCommentOrder(String privateCommentOrder) {

        this.privateCommentOrder = privateCommentOrder;
    }

    boolean isPrivate;

    public boolean getIsPrivate() {
        return this.isPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * When TextUtils2.isEmptyText reports the name as empty, the field itself is overwritten with
     * an empty string and that is returned. Otherwise only the returned copy has its first
     * character upper-cased, e.g. "team" gives "Team", and the stored name stays as it was.
     */
    public String getName() {
        if (TextUtils2.isEmptyText(name))
            return this.name = new String();
        else
           return this.name!=null? Character.toUpperCase(this.name.charAt(0)) + this.name.substring(1):new String();
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * Unlike most getters here, this can return null when setOn was never called; a set value is
     * already normalized by setOn.
     */
    public String getOn() {
        return on;
    }

    /**
     * Stores the result of MailUtils.normalizeMonthNames, not the raw input. Do not pass in a value that
     * has already been formatted.
     */
    public void setOn(String on) {
        this.on = MailUtils.normalizeMonthNames(on);
    }

    public boolean isUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    /**
     * Can return null, because senComment sets the reply id only when one is given.
     */
    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }


    private String attachJson;
    private String linkJson;
    private String tagJson;

    /**
     * Filled by updateAdapter from CommentsLoader or reset to an empty list by senComment;
     * getPrivateCommenters iterates it, so one of these must run first.
     */
    ArrayList<PrivateComment> privateCommnets;

    public ArrayList<PrivateComment> getPrivateComments(){
        return privateCommnets;
    }
    public void setPrivateComments(ArrayList<PrivateComment> privateComments){
        this.privateCommnets = privateComments;
    }

    public Comments() {
    }


    @Override
    public boolean equals(Object obj) {
        // Two comments match when their ids are equal ignoring case, e.g. "AB12" and "ab12". If
        // this comment's commentId is null, no other comment matches it, because
        // equalsIgnoreCase(null) is false. onDeleteComment depends on this match when it removes
        // the comment from the adapter list.
        return obj instanceof Comments?((Comments) obj).getCommentId().equalsIgnoreCase(commentId):super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * If the database lookup throws, the exception is printed and the order keeps its previous
     * value (an empty string if it was never set). The private comments are then loaded with that
     * order either way.
     */
    public void updateAdapter(){
        try {
            setPrivateCommentOrder((String) DataBaseManager.getInstance().getColumnValue("comment_private_post_order", "COMMENTS", "commentId",getCommentId(), DataBaseManager.FIELD_TYPE_STRING));


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        setPrivateComments(CommentsLoader.fetchPrivateComments(getCommentId(),getPrivateCommentOrder()));
    }



    /**
     * Does nothing when linkJson is null or blank. Each of title, linkUrl, desc and imageUrls is
     * copied only if its key is present, so missing keys leave the new Link's defaults. If the
     * outer JSON fails to parse, link keeps its old value. If a later value fails to parse, link
     * holds the fields that were read before the failure.
     */
    public void parseLink(){
        try {

            if (getLinkJson() != null && !getLinkJson().trim().isEmpty()) {
                JSONObject linkObject = new JSONObject(getLinkJson());
                link = new Link();

                if (linkObject.has("tags")) {
                    Debug.print(new String());
                }
                if (linkObject.has("title"))
                    link.setTitle(linkObject.getString("title"));

                if (linkObject.has("linkUrl"))
                    link.setLinkUrl(linkObject.getString("linkUrl"));

                if (linkObject.has("desc"))
                    link.setDesc(linkObject.getString("desc"));

                if (linkObject.has("imageUrls")) {
                    // The image URL array is flattened into one string with MailUtils.joinWithComma.
                    JSONArray imageUrls = (JSONArray) linkObject.get("imageUrls");
                    ArrayList<String> list = new ArrayList<String>();

                    for (int i = 0; i < imageUrls.length(); i++) {
                        list.add(imageUrls.getString(i));
                    }

                    link.setImageUrls(MailUtils.joinWithComma(list));
                }

            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        finally {
            System.gc();
        }
    }

    public void setLinkJson(String attach) {

        this.linkJson = attach;
    }

    public String getLinkJson() {

        return linkJson;
    }


    /**
     * Parses tagJson again on every call and returns a new list. Each element needs integer to and
     * from and string type and text, and an element missing any of them is skipped after its stack
     * trace is printed. For example, [{"to":5,"from":0,"type":"u","text":"x"},{}] yields one Tag.
     * A blank or unparsable tagJson gives an empty list.
     */
    public ArrayList<Tag> getTags() {

        ArrayList<Tag> mTags = new ArrayList<>();
        try {
            if (getTagJson() != null && !getTagJson().trim().isEmpty()) {
                JSONArray tagArray = new JSONArray(getTagJson());

                for (int i = 0; i < tagArray.length(); i++) {
                    try {
                        JSONObject tagObject = tagArray.getJSONObject(i);
                        Tag tag = new Tag();
                        tag.to = tagObject.getInt("to");
                        tag.from = tagObject.getInt("from");
                        tag.type = tagObject.getString("type");
                        tag.text = tagObject.getString("text");
                        mTags.add(tag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (JSONException e){

        }
        return mTags;
    }




    public void setAttachJson(String attach) {

        this.attachJson = attach;
    }





    public String getAttachJson() {

        return attachJson==null?new String():attachJson;
    }

    /**
     * Hands the current attachments list and the JSON to AttachmentLoader together, and stores
     * whatever list that call returns.
     */
    public void parseAttachments(){
        this.attachments = AttachmentLoader.parseAttachments(this.attachments, getAttachJson());
    }

    public void setTagJson(String tags) {
        this.tagJson = tags;
    }

    public String getTagJson() {

        return tagJson==null?new String():tagJson;
    }

    /**
     * Collects the distinct author ids of the private comments through a HashSet, so the result
     * has no particular order and can differ from the order of the comments. privateCommnets must
     * be non-null first, or the loop throws a NullPointerException.
     */
    public ArrayList<String> getPrivateCommenters(){
        HashSet<String> privateCommenters = new HashSet<String>();
        for (PrivateComment privateComment : privateCommnets){
            if (!privateCommenters.contains(privateComment.getBy())){
                privateCommenters.add(privateComment.getBy());
            }
        }

        return new ArrayList<String>(privateCommenters);
    }

    /**
     * Sets this object up for the comment being posted: the author is the current user's zuid,
     * attachments and tags are empty, there are no likes or link, and the timestamp is the feed's.
     * It then sends commentEntity through ZStreamsAPI with the event name chosen below.
     */
    private void senComment(final CommentEntity commentEntity, String replyTo, final IDComposeListener idComposeListener) {


        setBy(ZStreamsPref.getInstance().getZuid());
        setAttachJson(new String());
        setTagJson(new String());
        // The id and the index both come from the comment count before this comment is added. For
        // example, with 4 comments already listed, commentId becomes "4" and index becomes 4.
        setCommentId(new String()+idComposeListener.getAdapter().getComments().size());
        if (replyTo!=null) {

            setReplyTo(replyTo);
        }
        setPostId(idComposeListener.getFeed().getId());
        setIndex(idComposeListener.getAdapter().getComments().size());

        setLiked(false);
        setLikes(0);
        setLink(null);
        setOn(idComposeListener.getFeed().getOn());
        setPrivateComments(new ArrayList<PrivateComment>());

        // Event name depends on whether this is a reply and whether it carries attachments
        String event = new String();
        if (commentEntity.getReplyTo()!=null){
            if(TextUtils2.isEmptySequence(commentEntity.getAttachstore())){
                event = "replyPostedWithoutAttachment";
            }else{
                event = "replyPostedWithAttachment";
            }
        }else{
            if(TextUtils2.isEmptySequence(commentEntity.getAttachstore())){
                event = "commentPostedWithoutAttachments";
            }else{
                event = "commentPostedWithAttachment";
            }
        }



        ZStreamsAPI.getInstance().sendComment(commentEntity, new StreamsCallBack<String>() {
            @Override
            public void onComplete(final String response) {
               // The response string is treated as the new comment's id for the COMMENTS row
               // lookup.
               Comments mItem = (Comments) DataBaseManager.getInstance().getRow("COMMENTS","commentId == ?", new String[]{String.valueOf(response)});
               // The comment total comes from recounting the stored rows for the post, not from
               // adding one. That count is written to the GROUP_WALL row's comments column and to
               // the feed object.
               int mCount = DataBaseManager.getInstance().getRowsCount("COMMENTS","postId",idComposeListener.getFeed().getId());
               DataBaseManager.getInstance().updateQuery("GROUP_WALL", "comments",String.valueOf(mCount),"postId", idComposeListener.getFeed().getId());
                if (idComposeListener.getFeed() instanceof GroupWall)
                idComposeListener.getFeed().setCommentsTotal(mCount);
                // Walks the visible rows to find the first ZFeedHolder, which shows the post,
                // refreshes it from the feed and notifies the adapter for that position. A row
                // whose tag is missing throws, the empty catch skips it, and the scan goes on.
                for (int i=0;i<idComposeListener.getRecyclerView().getChildCount();i++){
                    try {
                        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) idComposeListener.getRecyclerView().getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);
                        if (idComposeListener.getFeed() instanceof GroupWall && holder instanceof ZFeedHolder) {
                                ((ZFeedHolder) holder).modifyHolder(idComposeListener.getFeed());
                                idComposeListener.getAdapter().notifyItemChanged(holder.getPosition());
                                break;
                            }
                    } catch (Exception e){
                    }
                }

                // Both layout manager types scroll to the last adapter item, so the new comment is
                // shown.
                if (idComposeListener.getRecyclerView().getLayoutManager() instanceof RecycleLayoutManager)
                    idComposeListener.getRecyclerView().getLayoutManager().scrollToPosition(idComposeListener.getAdapter().getItemCount()-1);
                else if (idComposeListener.getRecyclerView().getLayoutManager() instanceof LinearLayoutManager)
                    idComposeListener.getRecyclerView().getLayoutManager().scrollToPosition(idComposeListener.getAdapter().getItemCount()-1);
                // Only mentions that are not yet invitees of the post are sent to be added. The
                // expected invitee total is the old count plus the new ones: with 3 invitees and
                // mentions "a,b", where "a" is already invited, only "b" is added and the total
                // becomes 4.
                if (commentEntity.getMentions() != null) {
                    ArrayList<String> oldInvitees = InviteesLoader.getInvitees(idComposeListener.getFeed().getId());
                    ArrayList<String>addMentions = new ArrayList<>();
                    for (String mention : MailUtils.splitCsv(commentEntity.getMentions())) {
                        if (!oldInvitees.contains(mention.toString())) {
                            addMentions.add(mention);
                        }
                    }
                    final int inviteesCount = oldInvitees.size() + addMentions.size();
                    InviteesLoader.addRemoveInviteeItem(idComposeListener.getFeed().getId(), MailUtils.joinWithComma(addMentions), false, new InviteesLoader.IInviteesListener() {
                        @Override
                        public void onComplete(Boolean response) {
                            // On success this casts the RecyclerView's context to
                            // CommentsActivity, so the list must be hosted by that activity. It
                            // then refreshes the supplement view of the first post card and
                            // returns, which ends the scan.
                            if (response) {
                                idComposeListener.getFeed().setInvitees(inviteesCount);
                                ((CommentsActivity) idComposeListener.getRecyclerView().getContext()).subscribeUpdates();
                                for (int i=0;i<idComposeListener.getRecyclerView().getChildCount();i++){
                                    try {
                                        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) idComposeListener.getRecyclerView().getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);
                                        if (idComposeListener.getFeed() instanceof GroupWall && holder instanceof ZFeedHolder) {
                                            ((ZFeedHolder) holder).updateSupplementView(idComposeListener.getFeed());
                                            return;
                                        }
                                    } catch (Exception e){
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFetchError() {

                        }

                        @Override
                        public void onException(ApiException apiException) {

                        }

                        @Override
                        public void onVolleyException(VolleyError error) {

                        }

                        @Override
                        public void onFetchInvitees(ArrayList<String> members) {

                        }
                    });

                    commentEntity.getOffsettexts();
                }
            }
            @Override
            public void onException(ApiException e) {

            }

            @Override
            public void onVolleyException(VolleyError error) {

            }
        }, "POST COMMENT", "COMMENTS_GROUP", event);
    }

    /**
     * Asks the server to delete item. Only a true response changes anything: the comment's private
     * comments are dropped from the loader and the adapter list, then the comment itself is
     * removed, the post's comment count is recounted into GROUP_WALL, and the post card is
     * refreshed. A false response or an error leaves the list untouched.
     */
    public void onDeleteComment(final Comments item, final IDComposeListener idComposeListener) {
        ZStreamsAPI.getInstance().deleteComment(idComposeListener.getFeed().getGroupId(), idComposeListener.getFeed().getId(), idComposeListener.getFeed().getType(), item.getCommentId(), idComposeListener.getFeed().getId(), item.getPostId(),false,new StreamsCallBack<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
                if (response){
                    // The comment's position is read before anything is removed, because the
                    // removals below shift later indices.
                    int mCommentPosition = idComposeListener.getAdapter().findPostIndex(item.getCommentId());
                    CommentsLoader.onRemovePrivateComments(item.getCommentId());
                    ArrayList<Integer> privateCommentsPosition = new ArrayList<>();
                    // Collects the list positions of private comments whose postId is this
                    // comment's id.
                    for (Object mobj : idComposeListener.getAdapter().getItemList()) {
                        if (mobj instanceof PrivateComment) {
                            if (((PrivateComment) mobj).getPostId().equalsIgnoreCase(item.getCommentId()))
                                privateCommentsPosition.add(idComposeListener.getAdapter().getItemList().indexOf(mobj));
                        }
                    }

                    // Removes from the highest position down so that each removal leaves the
                    // positions still to be removed unchanged. For example, with [5, 6], position
                    // 6 is removed first and then 5.
                    for (int i = privateCommentsPosition.size() - 1; i >= 0; i--) {
                        idComposeListener.getAdapter().getItemList().remove((int) privateCommentsPosition.get(i));
                    }

                    // The removed range starts just after the comment, so this assumes its private
                    // comments sit directly below it in the list.
                    if (!privateCommentsPosition.isEmpty())
                        idComposeListener.getAdapter().notifyItemRangeRemoved(mCommentPosition + 1, privateCommentsPosition.size());


                    idComposeListener.getAdapter().getItemList().remove(item); idComposeListener.getAdapter().notifyItemRemoved(mCommentPosition);
                    int mCount = DataBaseManager.getInstance().getRowsCount("COMMENTS","postId",idComposeListener.getFeed().getId());
                    DataBaseManager.getInstance().updateQuery("GROUP_WALL", "comments",String.valueOf(mCount),"postId", idComposeListener.getFeed().getId());
                    if (idComposeListener.getFeed() instanceof GroupWall)
                       idComposeListener.getFeed().setCommentsTotal(mCount);

                    for (int i=0;i<idComposeListener.getRecyclerView().getChildCount();i++){
                        try {
                            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) idComposeListener.getRecyclerView().getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);
                            if (idComposeListener.getFeed() instanceof GroupWall && holder instanceof ZFeedHolder) {
                                ((ZFeedHolder) holder).modifyHolder(idComposeListener.getFeed());
                                idComposeListener.getAdapter().notifyItemChanged(holder.getPosition());
                                break;
                            }
                        } catch (Exception e){
                        }
                    }

                    // A full refresh follows the targeted notifications above.
                    idComposeListener.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onException(ApiException e) {

            }

            @Override
            public void onVolleyException(VolleyError error) {

            }
        },"DELETE COMMENT","COMMENTS_GROUP","DELETE COMMENT");
    }

    /**
     * What posting and deleting a comment need from the comments screen: its adapter and list,
     * and the post as the older GroupWall (WriteCommentsView.ComposeCallbacks gives it as a Note).
     */
    public interface IDComposeListener {
        CommentsAdapter getAdapter();
        GroupWall getFeed();
        RecyclerView getRecyclerView();
    }
}
