/*
 * Shows attachment file paths as rows with the file name, formatted size, and either a Glide
 * thumbnail for image extensions or a file-type icon. A click, a long click and a swipe-dismiss
 * each call onSelectedItemClick once readableFileSize or isExistPosition allows it. That method
 * has AttachBuilder drop the path, refreshes the list, hides the attachment layout once the list
 * is empty and closes the attachments. Rows come from data, while attachList, set through
 * setMultiSelectItems, is used only for the size total.
 */
package com.zoho.mail.jambav.attachment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import app.files.FileTypes;

import java.io.File;
import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter implements AttachBuilder.ItemTouchHelperAdapter {

    /**
     * Paths bound to rows; setData replaces this reference with the caller's list.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Paths whose on-disk sizes readableFileSize adds up.
     */
    private ArrayList<String> attachList = new ArrayList<>();
    AttachBuilder attachBuilder;

    public AttachmentAdapter(AttachBuilder attachBuilder) {
        this.attachBuilder = attachBuilder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vw = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_attachments_files, parent, false);
        return new GalleryViewHolder(vw);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GalleryViewHolder) {
            GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
            galleryViewHolder.updateUI(data.get(position), isPhoto(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemDismiss(int position) {

        // Reaches the same removal path as a row click.
        if (readableFileSize() || isExistPosition(position)) {
            onSelectedItemClick(position);
        }
    }

    public void clear() {
    }

    /**
     * @param filesize size in bytes
     * @return file size formatted as KB, MB or GB
     */
    public String fileSize(double filesize) {
        // Units are powers of 1024. For example, 1,572,864 bytes gives kb 1536, which is over
        // 1024, so mb 1.5 prints "1.5 MB". 512,000 bytes prints "500 KB". The decimal separator
        // follows the default locale.
        double kb = filesize / 1024;
        double mb = kb / 1024;

        if (kb > 1024) {
            if (mb > 1024) {
                return String.format("%.1f", mb / 1024) + " GB";
            } else {
                return String.format("%.1f", mb) + " MB";
            }
        } else {
            return String.format("%.0f", kb) + " KB";
        }
    }


    class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private String item;
        private View view;
        private Context context;
        private ImageView galleryItem;
        private TextView txtFileName;
        private TextView txtSize;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            view = itemView;
            galleryItem = itemView.findViewById(R.id.gallery_item);
            txtFileName = itemView.findViewById(R.id.txtFilename);
            txtSize = itemView.findViewById(R.id.txtFilesize);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skipped only when the size check fails and the position lookup returns false.
            if (readableFileSize() || isExistPosition(getPosition())) {
                onSelectedItemClick(getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (readableFileSize() || isExistPosition(getPosition())) {
                onSelectedItemClick(getPosition());
            }
            return true;
        }

        /**
         * Any exception while filling the row is swallowed, so a failing item can be left partly
         * filled.
         */
        public void updateUI(Object object, boolean isPhoto) {
            try {
                galleryItem.setImageBitmap(null);
                this.item = (String) object;
                if (galleryItem == null) {
                    galleryItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                // File.length() is 0 for a missing file, which shows as "0 KB".
                File file = new File(item);
                String size = fileSize(file.length());

                txtSize.setText(String.format(StreamsApplication.getInstance().getResources().getString(R.string.file_size), size));
                txtFileName.setVisibility(View.VISIBLE);

                // The name is the text after the last '/', or the whole path if there is no slash.
                String fileName = item.substring(item.lastIndexOf("/") + 1);
                txtFileName.setText(fileName);
                if (isPhoto) {
                    // The type icon doubles as the placeholder while the image loads.
                    Glide.with(context).load("file:///" + item).placeholder(FileTypes.getFileIcon(item)).fitCenter().into(galleryItem);
                } else {
                    galleryItem.setBackgroundResource(FileTypes.getFileIcon(item));
                }
            } catch (Exception e) {
            }

        }

        public <T> void setItem(T item) {
        }
    }

    public void setMultiSelectItems(ArrayList<String> selectedItems) {
        this.attachList = selectedItems;
    }


    public ArrayList<String> getList() {
        return data;
    }

    /**
     * Appends to the end whatever position is passed, and sends no notification.
     */
    public void onAddItem(int position, String item) {
        this.data.add(item);
    }

    public ArrayList<String> getMultiSelectItems() {
        return this.attachList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setData(ArrayList<String> list) {
        data = list;
        notifyDataSetChanged();
    }

    /**
     * @return true if the selected files total nothing or at most 10 MB, false otherwise
     */
    public boolean readableFileSize() {
        // Files that no longer exist add nothing to the total.
        long size = 0;
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        for (String file : getMultiSelectItems()) {
            File mFile = new File(file);
            if (mFile.exists()) {
                size += mFile.length();
            }
        }
        if (size <= 0)
            return true;
        // This is floor(log base 1024 of size), the unit index. For example, 15,728,640 bytes
        // gives 2 (MB), and 1 GB or more gives 3 or above, which falls to the false branch.
        int digitGroups = (int) (Math.log10((double) size) / Math.log10(1024));
        // Check the value of units[digitGroups]
        if (units[digitGroups].equalsIgnoreCase("B") || units[digitGroups].equalsIgnoreCase("kB") || units[digitGroups].equalsIgnoreCase("MB")) {
            // If the value of units[digitGroups] is in acceptable values (B, kB, MB)
            // Rounded to one decimal place
            Double value = Math.round(size / Math.pow(1024, digitGroups) * 10) / 10.0;
            // The rounded MB value must not exceed 10, so 10.04 MB rounds to 10.0 and passes,
            // while 15.0 fails.
            return !(units[digitGroups].equalsIgnoreCase("MB") && value > 10);
        } else {
            return false;
        }
    }

    /**
     * Reads the path at position from data and checks that data contains it. An out-of-range
     * position throws from get.
     */
    protected boolean isExistPosition(int position) {
        return data.contains(getList().get(position));
    }

    /**
     * The extension test is case-sensitive, so ".JPG" is not treated as a photo.
     */
    protected boolean isPhoto(int position) {
        String file = (String) getList().get(position);
        String name = file.substring(file.lastIndexOf("/") + 1);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            return true;
        }
        return false;
    }

    /**
     * @param position position of the file to remove from the attachments
     */
    public void onSelectedItemClick(int position) {
        // This call is made outside the try block, so an exception from it propagates to the
        // caller.
        attachBuilder.removeFilePathList(data.get(position));
        try {
            notifyDataSetChanged();
            // The emptiness check reads data after AttachBuilder has handled the removal.
            if (data.size() == 0) {
                attachBuilder.attachmentLayout.setVisibility(View.GONE);
            }
            attachBuilder.closeAttachments();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
