/*
 * Shows a grid of image file paths, each with its size, a thumbnail and a selection mark, and
 * toggles each path in or out of an attachment set held by a FileAttachmentListener. The path list
 * is replaced through setData or grown through onAddItem. The selected state of a cell is not
 * stored here: it is asked of the listener on every bind and click. Taps and long taps both go
 * through onSelectedItemClick, gated by readableFileSize, which sums the sizes of the paths in the
 * multi-select list and refuses new picks once that total goes above about 10 MB, while still
 * letting a selected path be removed.
 */
package com.zoho.mail.jambav.attachment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zoho.mail.jambav.widget.ImageLoader;
import com.zoho.mail.streams.R;
import app.files.FileTypes;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class GalleryAdapter extends RecyclerView.Adapter {

    /**
     * Paths shown, in display order; setData stores the caller's list object itself, so later
     * changes the caller makes to it reach the grid.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Paths whose file sizes readableFileSize adds up; setMultiSelectItems replaces the whole
     * list.
     */
    private ArrayList<String> attachList = new ArrayList<>();
    private AttachBuilder.FileAttachmentListener fileListener;

    protected void registerAdapterObserver() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_gallery_item_view, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryViewHolder) {
            ((GalleryViewHolder) holder).updateUI(getList().get(position), isExistPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    public ArrayList<String> getList() {
        return data;
    }

    /**
     * Asks the listener whether the path at this position is already attached; with no listener
     * set every cell reads as unselected.
     */
    protected boolean isExistPosition(int position) {
        if (fileListener != null) {
            return fileListener.isFileContains(getList().get(position));
        }
        return false;
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private String item;
        private Context context;
        private ImageView galleryItem, selectMark;
        private View view;
        private TextView txtFileSize;

        public GalleryViewHolder(View view) {
            super(view);
            context = view.getContext();
            this.view = view;
            galleryItem = view.findViewById(R.id.gallery_item);
            selectMark = view.findViewById(R.id.select_mark);
            // The selection icon is tinted once per holder; only its visibility changes per item
            // after that.
            ImageLoader.with(context).tint(Color.parseColor("#000000")).icon(R.drawable.selection).build().into(selectMark);
            txtFileSize = view.findViewById(R.id.txtFileSize);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // A cell may toggle while the summed size is within the limit, or when its path is
            // already selected, so a selected path can still be removed after the limit is passed.
            if (readableFileSize() || isExistPosition(getPosition())) {
                onSelectedItemClick(GalleryViewHolder.this, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Same gate as onClick; returning true consumes the long press so no click follows it.
            if (readableFileSize() || isExistPosition(getPosition())) {
                onSelectedItemClick(this, getPosition());
            }
            return true;

        }

        /**
         * Binds one path: the size label, then the thumbnail, then the selection look. An
         * exception anywhere here is caught and ignored, so the views keep whatever was set before
         * it.
         */
        public void updateUI(Object object, boolean isSelect) {
            try {
                item = (String) object;
                String filesize = getFileSize(item);
                txtFileSize.setText(filesize);
                if (galleryItem != null) galleryItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load("file:///" + item).
                        placeholder(FileTypes.getFileIcon(item))
                        .fitCenter().into(galleryItem);
                selectMark.setVisibility(isSelect ? View.VISIBLE : View.GONE);
                // View.setForeground is only available from API 23, so older devices show only the
                // check mark.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // API 23
                    galleryItem.setForeground(isSelect ? new ColorDrawable(Color.parseColor("#A6FFFFFF")) : null);
                }
            } catch (Exception e) {

            }
        }

        public <T> void setItem(T item) {
        }

        /**
         * Changes only the selection look of a bound cell, so a toggle shows at once without a
         * rebind.
         */
        public void onActive(boolean isSelect) {
            selectMark.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // API 23
                galleryItem.setForeground(isSelect ? new ColorDrawable(Color.parseColor("#A6FFFFFF")) : null);
            }
        }
    }

    public void clear() {
    }

    public void onAddItem(int index, String image) {
        getList().add(image);
    }

    public ArrayList<String> getMultiSelectItems() {
        return attachList;
    }

    public void setMultiSelectItems(ArrayList<String> list) {
        this.attachList = list;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(AttachBuilder.FileAttachmentListener listener) {
        this.fileListener = listener;
    }

    /**
     * Sums the sizes of the multi-select paths that exist on disk, then allows another pick only
     * if the total is in B, kB or MB and, in MB, at most 10 once rounded to one decimal. An empty
     * list or files that are all missing give a total of 0, which allows the pick.
     */
    public boolean readableFileSize() {
        long size = 0;
        boolean isEnable = true;
        for (String filePath :
                getMultiSelectItems()) {
            File file = new File(filePath);
            if (file.exists())
                size += file.length();
        }
        if (size <= 0) return true;
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Picks the unit by powers of 1024; for 15,728,640 bytes log10 gives 7.197 / 3.010 = 2.39,
        // so the index is 2 ("MB").
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        if (!units[digitGroups].equalsIgnoreCase("B") && !units[digitGroups].equalsIgnoreCase("kB") && !units[digitGroups].equalsIgnoreCase("MB")) {
            return false;
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
            // Rounds to one decimal using US symbols so Double.valueOf can parse the dot;
            // 10,530,000 bytes is 10.04 MB, formats as "10" and is still allowed, while 15 MB is
            // refused.
            Double value = Double.valueOf(decimalFormat.format((double) size / Math.pow(1024, digitGroups)));
            if (units[digitGroups].equalsIgnoreCase("MB") && value > 10) {
                return false;
            }
        }
        return isEnable;
    }

    /**
     * Toggles the path at this position: a path already attached is removed, otherwise addFiles is
     * tried and the cell is marked only if the listener accepts it. Nothing happens without a
     * listener.
     */
    public void onSelectedItemClick(RecyclerView.ViewHolder view, int position) {
        if (fileListener != null) {
            if (fileListener.isFileContains(getList().get(position))) {
                fileListener.removeFilePaths(getList().get(position));
                ((GalleryViewHolder) view).onActive(false);
            } else {
                if (fileListener.addFiles(getList().get(position))) {
                    ((GalleryViewHolder) view).onActive(true);
                }
            }
        }
    }

    public String getFileSize(String filePath) {
        File file = new File(filePath);
        return bytesToMB(file.length());
    }

    /**
     * Divides by 1024 once for KB and again for MB only when the KB value is above 1024. 512,000
     * bytes gives "500 KB" and 3,145,728 bytes gives "3.0 MB"; String.format uses the default
     * locale, so the decimal mark can differ.
     */
    public String bytesToMB(double bytes) {
        final int _1024 = 1024;
        double tmpFp = bytes / (double) _1024;
        if (tmpFp > _1024) {
            tmpFp /= (double) _1024;
            Log.e("filesize", tmpFp + "");

            return String.format("%.1f", tmpFp) + " MB";
        } else {
            return String.format("%.0f", tmpFp) + " KB";
        }
    }

    /**
     * Scales by 10^places, rounds to the nearest whole number and scales back; round(3.14159, 2)
     * gives 314.159, then 314, then 3.14.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
