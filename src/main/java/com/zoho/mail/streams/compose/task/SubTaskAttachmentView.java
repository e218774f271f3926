/*
 * Shows a horizontal strip of attachment thumbnails. The constructor inflates the layout and sets
 * up the recycler view with a horizontal LinearLayoutManager, spacing decoration and an adapter.
 * setAttachments hands a list to the adapter and refreshes it. When bound, image files load from
 * their local path, while other files show the icon FileTypes chooses for their path. Each
 * thumbnail is sized to a 40dp square.
 */
package com.zoho.mail.streams.compose.task;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zoho.mail.jambav.adapter.AbstractAdapter;
import com.zoho.mail.jambav.model.ZAttachment;
import app.ui.SpacingDecoration;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import app.files.FileTypes;
import com.zoho.mail.streams.widget.OutTouchRecyclerView;

import java.util.ArrayList;

public class SubTaskAttachmentView extends RelativeLayout {

    private OutTouchRecyclerView recyclerView;
    private SubtaskAttachmentAdapter adapter;

    /**
     * Holds the last non-null list passed to setAttachments; the same list is given to the
     * adapter.
     */
    private ArrayList<ZAttachment> attachments;



    public SubTaskAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.feed_attachment_view, this);

            recyclerView = (OutTouchRecyclerView) findViewById(R.id.attachment_recycler_view);
            // A touch on the strip that hits no child only logs a debug message.
            recyclerView.setOnNoChildClickListener(new OutTouchRecyclerView.NoChildTouchListener() {
                @Override
                public void onNoChildTouch() {
                    Debug.print("switch");
                }
            });
            // Declares that adapter changes do not alter the size of the recycler view itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpacingDecoration());
            adapter = new SubtaskAttachmentAdapter();
            recyclerView.setAdapter(adapter);

    }

    /**
     * Only the superclass state is saved; the attachment list is not part of it.
     */
    @Override
    protected Parcelable onSaveInstanceState() {

       return super.onSaveInstanceState();
    }

    /**
     * A null list keeps the previous data, but the adapter is still told to refresh.
     */
    public void setAttachments(ArrayList<ZAttachment> attachments) {
        if (attachments != null) {
            this.attachments = attachments;
            adapter.setData(attachments);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads its items from mData, which AbstractAdapter holds and setData fills.
     */
    public class SubtaskAttachmentAdapter extends AbstractAdapter<ZAttachment, SubtaskAttachmentAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.subtask_attachment_item_view,
                            viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.bind(mData.get(i));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ViewHolder(View v) {
                super(v);
                imageView = (ImageView) v.findViewById(R.id.attach_file_image);
                // The gallery icon is the image each holder shows when it is first created, before
                // any attachment is bound.
                imageView.setImageResource(R.drawable.ic_gallery);
            }


            public void bind(ZAttachment attachment) {
                populateView(attachment, imageView);
            }

            public void populateView(final ZAttachment attach, ImageView image) {
                // Converts 40dp to pixels for the current screen, for example 80 px at a density
                // of 2.0 or 120 px at 3.0.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        40, itemView.getResources().getDisplayMetrics());

                // The cast requires the image's parent in subtask_attachment_item_view to be a
                // LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();

                if(FileTypes.isImage(attach.path)){

                    // The path is turned into a file URI for Glide. The file-type icon shows as
                    // the placeholder until the image loads.
                    Glide.with(getContext()).load("file:///" + attach.path)
                            .placeholder(FileTypes.getFileIcon(attach.path))
                            .fitCenter().into(image);
                    image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }else{
                    // Non-image files load the file-type icon itself, which is also set as the
                    // placeholder.
                    Glide.with(getContext()).load(FileTypes.getFileIcon(attach.path))
                            .placeholder(FileTypes.getFileIcon(attach.path))
                            .fitCenter().into(image);
                }

                // Both getLayoutParams calls return the same params object, so both blocks set one
                // width and height; the later setLayoutParams applies them again.
                if (size > 0) {
                    layoutParams.width = size;
                    layoutParams.height = size;

                    LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                    imageLayoutParams.width = size;
                    imageLayoutParams.height = size;
                    image.setLayoutParams(imageLayoutParams);
                }
                image.setLayoutParams(layoutParams);

                // The listener's body is empty, so a tap on an item has no effect.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });


            }

            @Override
            public String toString() {
                return "ViewHolder{" +
                        '}';
            }
        }
    }

}
