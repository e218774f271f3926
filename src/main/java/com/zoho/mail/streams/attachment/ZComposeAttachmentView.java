/*
 * Shows the files attached in a compose screen as a horizontal strip of thumbnails, uploads the
 * ones that have no server file info yet, and reports upload progress to a listener. Callers fill
 * the strip with setList or setZAttachments, then call uploadAttachments, which registers the
 * listener and starts one UploadTask per item. Each upload result goes to updateAttachment, either
 * directly or after uploadFromJson parses it. updateAttachment changes the item's state and
 * records its path in completedNames or pendingNames. The listener is told the work is done once
 * the two sets together are as large as the item list. Removal from the item's remove icon goes
 * through deleteAttachment or an external RemoveListener, and ends in removeAttachment, which also
 * drops the path from both sets.
 */
package com.zoho.mail.streams.attachment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.compose.task.TaskAttachment;

import expandable.BaseAdapter2;


import app.image.ImageLoader;

import model.Attachment;

import app.response.ApiCallback;

import app.response.ResponseParser;

import app.response.StreamsApi2;

import app.response.StreamsException;

import app.ui.SpacingDecoration;

import api.UploadCallback;

import api.UploadTask;

import app.files.FileTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A view which maintains and shows the list of attachments.
 * It can be added to assist the upload of files
 */

public class ZComposeAttachmentView extends LinearLayout{

    /**
     * Paths whose last update came with file info. setZAttachments also fills it with every path
     * it is given.
     */
    HashSet<String> completedNames = new HashSet<>();
    /**
     * Paths whose last update came without file info, which includes every error callback.
     * uploadAttachments empties it at the start of each run.
     */
    HashSet<String> pendingNames = new HashSet<>();
    private final LinearLayoutManager layoutManager;
    private TaskAttachment.RemoveListener removeListener;
    /**
     * Read from the view tag R.id.TAG_ENTITY_TYPE in uploadAttachments and passed to each
     * UploadTask. If that read throws, the field keeps its previous value, which is 0 at first.
     */
    private int entityType;
    /**
     * Size in dp that is applied to an item's details view only when its holder is created.
     */
    private int height = 60;

    /**
     *  A Listener to listen to add/remove of attachments
     */
    public interface AttachmentChangeListener {
        /**
         * allProcessed is true when completedPaths.size() plus pendingPaths.size() equals the
         * number of attachments. For example, two completed and one failed out of three gives
         * true.
         */
        void onAttachmentsChanged(HashSet<String> completedPaths, HashSet<String> pendingPaths, boolean allProcessed);
    }

    private AttachmentAdapter adapter;
    private RecyclerView recyclerView;

    /** Inflates the layout and sets up the horizontal attachment list */
    public ZComposeAttachmentView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        inflate(getContext(), R.layout.feed_attachment_view,this);

        recyclerView = findViewById(R.id.attachment_recycler_view);
        recyclerView.setHasFixedSize(true);

        // The list is horizontal and not reversed. scrollToEnd later switches it to stack from the
        // end.
        layoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());
        adapter = new AttachmentAdapter(getContext());

        recyclerView.setAdapter(adapter);
        recyclerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setAttachments(null);
    }

    /**
     * Currently has no effect.
     */
    public void setAttachments(ArrayList<String> paths){

    }

    /**
     * sets the height of the view
     */
    public void setHeight(int height)
    {
        // Only holders created after this call use the new size, because the value is read in the
        // holder constructor.
        this.height = height;
    }

    /**
     * Sets the removeListener; the flag is not used.
     */
    public void setRemoveListener(boolean removePreview, TaskAttachment.RemoveListener removeListener) {
        // When this listener is set, the remove icon calls it and then removes the item locally,
        // without the server delete in deleteAttachment.
        this.removeListener = removeListener;
    }

    /**
     * An Adapter to handle all the Attachment views
     */
    public class AttachmentAdapter extends BaseAdapter2<Attachment,AttachmentAdapter.AttachmentViewHolder>{

        public AttachmentAdapter(Context context){}

        @Override
        public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttachmentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.attach_item_view_layout,parent,false));
        }

        /** A simple view holder contains an imageview and a textview to show a Attachment view*/
        public class AttachmentViewHolder extends RecyclerView.ViewHolder{

            private Context context;
            private TextView nameView;private TextView otherTextView;
            private View detailsView;
            private Boolean expanded;
            private ImageView thumbnail;
            private RelativeLayout progressLayout;
            private ImageView warningIcon;
            private ImageView removeIcon;
            private RelativeLayout foregroundLayout;

            public AttachmentViewHolder(View itemView){
                super(itemView);
                context=itemView.getContext();
                // expanded true means the remove icon is hidden and there is no overlay. Each tap
                // on the details view flips it.
                expanded=true;
                detailsView = itemView.findViewById(R.id.article_details_view);
                ViewGroup.LayoutParams params  = detailsView.getLayoutParams();
                // Converts the dp height to pixels for the current density, making the details
                // view square. With 60 dp at density 2.0, both sides become 120 px.
                float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,height,getResources().getDisplayMetrics());
                params.height= (int)pixel;
                params.width = (int)pixel;
                detailsView.setLayoutParams(params);
                foregroundLayout=itemView.findViewById(R.id.image_frame);
                thumbnail =  itemView.findViewById(R.id.attach_file_image);
                thumbnail.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.darkgray)));
                progressLayout =  itemView.findViewById(R.id.upload_progress_bar);
                otherTextView=itemView.findViewById(R.id.attach_file_other);
                warningIcon = itemView.findViewById(R.id.warning_image);
                removeIcon=itemView.findViewById(R.id.remove_attach);
                // Tints the close icon black before it is placed in the remove button.
                com.zoho.mail.jambav.widget.ImageLoader.with(context).tint((Color.parseColor("#000000"))).icon(R.drawable.close_grey).build().into(removeIcon);
            }

            /** Bind the views */
            public void bind(Attachment entity){
                bindView(entity, thumbnail, progressLayout);
            }

            /** Bind the views */
            public void bindView(final Attachment attachment, ImageView attachImageView,RelativeLayout progressLayout){
                // getHeight returns 0 before the view has been laid out. The square resize below
                // therefore only happens when a view that was already measured is bound again.
                int height= attachImageView.getHeight();
                RelativeLayout.LayoutParams linearlayoutparams=null;
                linearlayoutparams=(RelativeLayout.LayoutParams) attachImageView.getLayoutParams();
                String path = attachment.path;
                // Shows the text after the last slash, so "/sdcard/docs/a.pdf" shows "a.pdf". With
                // no slash, lastIndexOf returns -1, the substring starts at 0, and the whole path
                // is shown.
                otherTextView.setText(path.substring(path.lastIndexOf("/") + 1));
                (FileTypes.isImage(path) ?
                        ImageLoader.with(getContext()).load("file:///"+path)
                        : ImageLoader.with(getContext()).load(Integer.valueOf(FileTypes.getFileIcon(path))))
                        .placeholder(FileTypes.getFileIcon(path)).centerCrop().into(attachImageView);
                // Makes the image square, using its current measured height for both sides.
                if(height>0){
                    linearlayoutparams.height= height;
                    linearlayoutparams.width = height;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachImageView.getLayoutParams();
                    params.height= height;
                    params.width= height;
                    attachImageView.setLayoutParams(params);

                }
                attachImageView.setLayoutParams(linearlayoutparams);
                attachImageView.setBackgroundResource(android.R.color.transparent);
                attachImageView.setBackgroundResource(R.drawable.attach_round_corner);
                // The listener is replaced on each bind. A tap shows the remove icon under a
                // translucent white overlay, and a second tap hides both again.
                detailsView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(expanded){
                            removeIcon.setVisibility(VISIBLE);
                            foregroundLayout.setForeground(new ColorDrawable(Color.parseColor("#A6FFFFFF")));
                            expanded=false;
                        }else{
                            removeIcon.setVisibility(GONE);
                            foregroundLayout.setForeground(null);
                            expanded=true;
                        }
                    }
                });
                // Resets the overlay first, so a recycled holder does not keep the remove state.
                // getPosition gives the item's position at the moment of the click.
                removeIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeIcon.setVisibility(GONE);
                        foregroundLayout.setForeground(null);
                        expanded=true;
                        // Without an external listener the item goes through deleteAttachment,
                        // which also deletes server-side copies. With a listener, the caller is
                        // told and the item is removed here.
                        if(removeListener == null){
                            deleteAttachment(attachment,getPosition());
                        }
                        else {
                            removeListener.onRemove(attachment, getPosition());
                            removeAttachment(getPosition());
                        }
                    }
                });
                // Tints the progress bar white. Any exception, for example a missing bar or
                // drawable, is swallowed so that binding continues.
                try {
                    ProgressBar pb =  itemView.findViewById(R.id.attach_progress);
                    pb.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }catch (Exception exception){
                }
                // COMPLETE and INIT hide progress and warning. ERROR shows only the warning and
                // returns early. PROGRESS shows the progress views and hides the warning. Any
                // other state returns and leaves the views as the recycled holder last had them.
                if (attachment.state == Attachment.UploadState.COMPLETE || attachment.state == Attachment.UploadState.INIT) {
                    this.progressLayout.setVisibility(View.GONE);
                } else if (attachment.state == Attachment.UploadState.ERROR) {
                    this.progressLayout.setVisibility(View.VISIBLE);
                    this.progressLayout.setVisibility(View.GONE);
                    warningIcon.setVisibility(View.VISIBLE);
                    return;
                } else if (attachment.state == Attachment.UploadState.PROGRESS) {
                    this.progressLayout.setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.attach_progress).setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                warningIcon.setVisibility(View.GONE);
            }

            @Override
            public String toString() {
                return "ViewHolder{" +
                        otherTextView.getText() +
                        '}';
            }
        }

        @Override
        public void onBindViewHolder(AttachmentViewHolder holder, int position){
            // Binds the attachment at this adapter position from the adapter's item list.
            holder.bind(getItems().get(position));
        }
    }

    /**
     * Removes the attachment at the specified position
     */
    private void removeAttachment(int position) {
        // Each set removal has its own try, so a failed lookup in the first one does not skip the
        // second.
        try {
            pendingNames.remove(adapter.getItems().get(position).path);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        try {
            completedNames.remove(adapter.getItems().get(position).path);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        adapter.removeItemAt(position);
        adapter.notifyItemRemoved(position);

        // The whole strip hides once the last item is gone.
        if(adapter.getItems().isEmpty()){
            this.setVisibility(View.GONE);
        }
    }

    /**
     * changes attachment state
     */
    private void updateAttachment(String path,app.feed.Attachment info ,Attachment.UploadState state){
        // Updates only the first item whose path matches ignoring case. A path with no match
        // changes nothing and sends no callback.
        List<Attachment> entityList = adapter.getItems();
        Attachment updated;
        for (int i=0; i<entityList.size(); i++) {
            updated = entityList.get(i);
            if (updated.path.equalsIgnoreCase(path)) {
                updated.state=state;
                updated.feedAttachment=info;
                // Passing the item as payload to notifyItemChanged rebinds just that row with its
                // new state.
                adapter.setItem(i,updated);
                adapter.notifyItemChanged(i,updated);
                // A result with file info counts as completed. A null result, which every error
                // path passes, counts as pending.
                if(info!=null){
                    completedNames.add(updated.path);
                }
                else{
                    pendingNames.add(updated.path);
                }
                // The listener is used without a null check, so uploadAttachments must have set it
                // before any result arrives.
                listener.onAttachmentsChanged(completedNames,pendingNames,completedNames.size()+pendingNames.size()==adapter.getItems().size());
                break;
            }
        }
    }

    AttachmentChangeListener listener;

    /**
     * Marks every attachment without file info as in progress and passes it to {@link #deleteAttachment}.
     */
    public void startPendingUploads(){
        // Walks backwards so that removing index i does not shift the lower indices still to
        // visit. Each item without file info goes to deleteAttachment, whose null-info branch
        // removes it at once. Every such item therefore leaves the list.
        List<Attachment> entityList = adapter.getItems();
        for (int i=entityList.size()-1; i>=0; i--) {
            if (adapter.getItems().get(i).feedAttachment==null) {
                adapter.getItems().get(i).state= Attachment.UploadState.PROGRESS;
                deleteAttachment(adapter.getItems().get(i),i);
            }
        }
    }

    /**
     * clears all attachments
     */
    public void clearAttachments(){
        // Swaps in fresh sets and an empty list, then hides the strip.
        adapter.setItems(new ArrayList<Attachment>());
        adapter.notifyDataSetChanged();
        completedNames=new HashSet<>();
        pendingNames=new HashSet<>();
        if(adapter.getItems().isEmpty()){
            this.setVisibility(View.GONE);
        }
    }

    /**
     * returns the adapter
     */
    public AttachmentAdapter getAdapter(){
        return adapter;
    }

    /** Gives the list of files that are attached to the Composer.
     * if the file is complete - feedAttachment will have the details
     * else feedAttachment will be null
     @return a List {@link Attachment}  */
    public List<Attachment> getAttachedFiles() {
        return adapter.getItems();
    }

    /**
     * return the list of attachment paths
     */
    public ArrayList<String> getList() {
        // Collects each item's path in list order, for example [a.png, b.pdf] for two items.
        ArrayList<String> attached=new ArrayList<>();
        for (Attachment e : adapter.getItems()){attached.add(e.path);}
        return attached;
    }

    /**
     * uploads attachments that have no file info yet
     */
    public void uploadAttachments(AttachmentChangeListener listener) {
        List<Attachment> entityList = adapter.getItems();
        this.listener=listener;
        // Clearing pendingNames lets paths that failed in an earlier run count again once they
        // report. If completedNames already covers every item, the listener hears true at once. An
        // empty list gives 0 == 0, so it is reported as done immediately.
        pendingNames.clear();
        if(pendingNames.size()+completedNames.size()==adapter.getItems().size()){
            listener.onAttachmentsChanged(completedNames,pendingNames,true);
        }
        try {
            // The tag must hold an Integer. A missing tag throws during unboxing, and the
            // exception is only logged.
            entityType = (Integer) getTag(R.id.TAG_ENTITY_TYPE);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        for (int i=0; i<entityList.size(); i++) {
            try {
                MediaType mediaType = MediaType.parse("multipart/form-data");
                RequestBody body = RequestBody.create(mediaType, new File(adapter.getItems().get(i).path));
                body.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Starts an upload only for items without file info. Results go to updateAttachment, and
        // saved JSON goes to uploadFromJson. The item is then marked PROGRESS and its row is
        // redrawn.
        for (int i=0; i<entityList.size(); i++) {
            if (adapter.getItems().get(i).feedAttachment==null) {
                new UploadTask().upload(entityType, adapter.getItems().get(i), new UploadCallback() {
                    @Override
                    public void onSuccess(String path, app.feed.Attachment cookie, Attachment.UploadState state) {
                        updateAttachment(path, cookie, state);
                    }

                    @Override
                    public void onSaved(String jsonString, String path) {
                        uploadFromJson(jsonString, path);
                    }

                    @Override
                    public void onError(Throwable t, String path) {
                        updateAttachment(path, null, Attachment.UploadState.ERROR);
                    }
                });
                adapter.getItems().get(i).state= Attachment.UploadState.PROGRESS;
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * call response parser for json
     */
    protected void uploadFromJson(String jsonString, final String path) {
        // The parser's success marks the path COMPLETE with the parsed info, and each failure
        // marks it ERROR. If the string is not a JSON array, the exception is only logged and the
        // item gets no update.
        try {
            JSONArray json=new JSONArray(jsonString);
            ResponseParser.getInstance().parseFileInfo(json, new ApiCallback<app.feed.Attachment>() {
                @Override
                public void onSuccess(app.feed.Attachment result) {
                    updateAttachment(path,result, Attachment.UploadState.COMPLETE);
                }

                @Override
                public void onFailure(StreamsException exception) {
                    updateAttachment(path,null,Attachment.UploadState.ERROR);
                }

                @Override
                public void onError(VolleyError error) {
                    updateAttachment(path,null, Attachment.UploadState.ERROR);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void removeEntity(Attachment entity) {
        // Looks the item up again by indexOf, because the position captured before the server call
        // may be stale by now. An item that is no longer in the list is ignored.
        int index = adapter.getItems().indexOf(entity);
        if (index >= 0) {
            removeAttachment(index);
        }
    }

    /**
     * delete an attached attachment file
     */
    public void deleteAttachment(final Attachment entity, final int position){
        // A null entity is ignored. An uploaded item is first deleted from the server's temporary
        // storage and then removed locally, whether that call succeeds or fails. An item that has
        // not been uploaded is removed at the given position straight away.
        if(entity!=null){
            if(entity.feedAttachment!=null) {
                StreamsApi2.getInstance().deleteTempAttachment(entity.feedAttachment.getName(), entity.feedAttachment.getUrl(), new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The item is looked up again, since earlier removals may have shifted it.
                        removeEntity(entity);
                    }

                    @Override
                    public void onFailure(StreamsException exception) {
                        removeEntity(entity);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        removeEntity(entity);
                    }
                });
            }
            else{
                removeAttachment(position);
            }
        }

    }

    public void scrollToEnd() {
        // Makes the list lay out from its end, so the newest items are shown.
        layoutManager.setStackFromEnd(true);
    }

    /**
     * replace current attachments if any and set the specified files as the attachments
     * @param attachedFiles The ArrayList of paths
     */
    public void setList(ArrayList<String> attachedFiles) {
        // Works in three steps: it drops items whose path is not in the new list, appends new
        // paths with state INIT, and then redraws. Removal matching is case-sensitive, while
        // matching for additions ignores case.
        List<Attachment> currentAttachedFiles = adapter.getItems();
        boolean isPresent;
        Attachment attachment;
        List<Integer> pending = new ArrayList<>();
        for (int i = 0;i<currentAttachedFiles.size();i++){
            if (!attachedFiles.contains(currentAttachedFiles.get(i).path)){
                // The adapter is asked to release each dropped item before the removal indices are
                // applied.
                adapter.releaseItem(currentAttachedFiles.get(i));
                pending.add(i);
            }
        }

        // Indices are collected in ascending order and then removed from the highest down, so
        // earlier indices stay valid. For current items [a, b, c] and new paths [b, d], the
        // indices [0, 2] are reversed to [2, 0], so c is removed before a.
        Collections.reverse(pending);
        for (int remove : pending){
            try {
                pendingNames.remove(adapter.getItems().get(remove).path);
            }catch (Exception exception){
                exception.printStackTrace();
            }
            try {
                completedNames.remove(adapter.getItems().get(remove).path);
            }catch (Exception exception){
                exception.printStackTrace();
            }
            adapter.removeItemAt(remove);
            adapter.notifyItemRemoved(remove);
        }
        for (String s : attachedFiles) {
            isPresent = false;
            for (Attachment a : currentAttachedFiles) {
                if (a.path.equalsIgnoreCase(s)) {
                    isPresent = true;
                }
            }
            if (!isPresent) {
                attachment = new Attachment();
                attachment.path = s;
                // New paths start in INIT, so they show no progress until uploadAttachments picks
                // them up.
                attachment.state = Attachment.UploadState.INIT;
                currentAttachedFiles.add(attachment);
            }
        }
        adapter.setItems(currentAttachedFiles);
        adapter.notifyDataSetChanged();
        // The strip is visible only while it holds items.
        this.setVisibility(adapter.getItems().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * replace current attachments if any and set the specified attachments, treating them as uploaded
     * @param attachedFiles The attachments to show
     */
    public void setZAttachments(ArrayList<Attachment> attachedFiles) {
        // Every given attachment is counted as completed and the pending set starts empty. A later
        // uploadAttachments therefore reports done at once for these items.
        adapter.setItems(new ArrayList<>());
        completedNames=new HashSet<>();
        pendingNames=new HashSet<>();
        for (Attachment e : attachedFiles) {
            completedNames.add(e.path);
        }
        adapter.setItems(attachedFiles);
        adapter.notifyDataSetChanged();
        this.setVisibility(adapter.getItems().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
