/*
 * Shows a list of absolute path strings as rows. File rows show their formatted size, and
 * directory rows show a label built from counts of their non-image files and subfolders. Selection
 * state lives in the FileAttachmentListener, not in the adapter: binding asks it whether a path is
 * held and tints the button to match, and taps add or remove the path through it. Tapping a
 * directory that has at least one countable entry first updates the fragment's shared
 * fileNameLists breadcrumb, clearing it for the storage root and appending otherwise, then asks
 * the fragment to load that folder.
 */
package com.zoho.mail.jambav.attachment;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.jambav.widget.ImageLoader;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.AttachmentUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists one directory's entries as paths. File rows carry a selection button backed by
 * fileListener, and directory rows open the folder through filesFragment.
 */
public class FilesAdapterNew
        extends RecyclerView.Adapter<FilesAdapterNew.ViewHolders> {

    private final String currentPath;
    /**
     * Holds one absolute path per row, indexed by adapter position; getItemCount requires it to be
     * non-null.
     */
    ArrayList<String> pathFile;
    /**
     * Stays null until setListener is called; while null, binding leaves the button icon untouched
     * and taps select nothing.
     */
    AttachBuilder.FileAttachmentListener fileListener;
    FilesFragment filesFragment;


    public FilesAdapterNew(String currentpath, ArrayList<String> listss, FilesFragment fragment) {
        currentPath = currentpath;
        pathFile = listss;
        filesFragment=fragment;
    }

    public void setListener(AttachBuilder.FileAttachmentListener fileAttachment) {
        fileListener = fileAttachment;
    }

    /**
     * Keeps the given list reference rather than a copy and redraws every row.
     */
    public void setList(ArrayList<String> list) {

        pathFile = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pathFile.size();
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_file_list_new, parent, false);
        return new ViewHolders(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolders viewHolder, int position) {
        final String filepath = pathFile.get(position);
        final File files = new File(filepath);

        viewHolder.txtFileName.setText(files.getName());
        // The path is stored as the button tag so the button's click handler reads the row's
        // current path at click time, even after the holder is recycled.
        viewHolder.checkbx.setTag(filepath);
        if (fileListener != null) {
            if (fileListener.isFileContains(filepath))
                ImageLoader
                        .with(StreamsApplication.getInstance())
                        .tint(StreamsApplication.getInstance().getResources().getColor(R.color.colorPrimary))
                        .icon(R.drawable.selection).build()
                        .into(viewHolder.checkbx);
            else
                ImageLoader
                        .with(StreamsApplication.getInstance())
                        .tint(StreamsApplication.getInstance().getResources().getColor(R.color.grey_more))
                        .icon(R.drawable.selection_grey_circle).build()
                        .into(viewHolder.checkbx);

        }


        // File.isFile is false for a path that no longer exists, so such a row takes the directory
        // branch; listFiles then returns null and the label becomes the no-files/folder text.
        if (files.isFile()) {
            viewHolder.checkbx.setVisibility(View.VISIBLE);
            viewHolder.imgFolder.setVisibility(View.GONE);
            viewHolder.txtSize.setVisibility(View.VISIBLE);
            viewHolder.txtSize.setText(AttachmentUtils.formatFileSize(files.length()));

        } else {
            viewHolder.txtSize.setVisibility(View.VISIBLE);
            viewHolder.imgFolder.setVisibility(View.VISIBLE);
            viewHolder.checkbx.setVisibility(View.GONE);
            viewHolder.txtSize.setText(getFile(files));
        }
        // Adding file name and icon at the time selection

        viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Directory taps navigate and file taps toggle selection; anything that is neither
                // does nothing.
                if (files.isDirectory()) {
                    // A directory holding only entries that isImageFile accepts, and no
                    // subfolders, is not opened.
                    if (isSubFileExists(files)) {

                        // The comparison ignores case; opening the storage root empties the
                        // breadcrumb instead of adding the root to it.
                        if (Environment.getExternalStorageDirectory().getAbsolutePath().equalsIgnoreCase(filepath)) {
                            filesFragment.fileNameLists.clear();
                        } else {
                            // The fragment's home button sets this list to null, so it is
                            // recreated here before the first append.
                            if (filesFragment.fileNameLists == null)
                                filesFragment.fileNameLists = new ArrayList<>();
                            filesFragment.fileNameLists.add(filepath);


                        }
                        // Called after the breadcrumb change so the fragment's horizontal adapter
                        // sees the new entry when it refreshes.
                        filesFragment.gotoSubFolder(files);


                    }
                } else if (files.isFile())
                    selectFiles(filepath, viewHolder.checkbx);
            }
        });

        viewHolder.checkbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                selectFiles(obj.toString(), viewHolder.checkbx);
            }
        });
    }

    /**
     * Returns true when listFiles yields at least one regular file not accepted by isImageFile, or
     * at least one subdirectory; an unreadable path, where listFiles is null, gives false.
     * Example: a folder with only image files and one subfolder has count 0 and dirCount 1, so it
     * is valid.
     */
    private boolean isSubFileExists(File f) {
        boolean isValid = false;

        int count = 0;
        int dirCount = 0;
        if (f.listFiles() != null) {
            for (File file : f.listFiles()) {
                if (file.isFile() && !AttachmentUtils.isImageFile(file)) {
                    count++;
                } else if (file.isDirectory()) {
                    dirCount++;
                }
            }
        }

        isValid = count > 0 || dirCount > 0 ?
                true : false;
        return isValid;
    }

    /**
     * Uses the same counting rule as isSubFileExists and picks a label from the counts; the counts
     * choose only singular or plural and are never inserted into the text. Example: 3 files and 1
     * folder give the folder string, a comma, then the files string.
     */
    private String getFile(File f) {
        File[] file = f.listFiles();
        int count = 0;
        int dirCout = 0;
        if (file != null) {

            for (File files : f.listFiles()) {

                if (files.isFile() && !AttachmentUtils.isImageFile(files)) {
                    count++;
                } else if (files.isDirectory()) {
                    dirCout++;

                }
            }
        }

        if (count == 0 && dirCout == 0)
            return StreamsApplication.getInstance().getResources().getString(R.string.no_files_folder);
        else if (dirCout == 0) {
            return StreamsApplication.getInstance().getResources().getString(count > 1 ?
                    R.string.files : R.string.file);
        } else if (count == 0) {
            return StreamsApplication.getInstance().getResources().getString(dirCout > 1 ?
                    R.string.folders : R.string.folder);
        } else {
            return StreamsApplication.getInstance().getResources().getString(dirCout > 1 ?
                    R.string.folders : R.string.folder) + "," + StreamsApplication.getInstance().getResources().getString(count > 1 ?
                    R.string.files : R.string.file);
        }
    }

    /**
     * Toggles the path. If the listener does not hold it, addFiles is called and its boolean
     * result picks the tint, so a rejected add stays grey. If it is held, it is removed and the
     * button turns grey.
     */
    public void selectFiles(String filepaths, ImageButton imageButton) {
        if (fileListener != null) {
            if (!fileListener.isFileContains(filepaths.toString())) {
                if (!fileListener.addFiles(filepaths.toString()))
                    ImageLoader
                            .with(StreamsApplication.getInstance())
                            .tint(StreamsApplication.getInstance().getResources().getColor(R.color.grey_more))
                            .icon(R.drawable.selection_grey_circle).build()
                            .into(imageButton);
                else
                    ImageLoader
                            .with(StreamsApplication.getInstance())
                            .tint(StreamsApplication.getInstance().getResources().getColor(R.color.colorPrimary))
                            .icon(R.drawable.selection).build()
                            .into(imageButton);
            } else {
                Log.v("emptyListener", filepaths.toString());
                if (fileListener.isFileContains(filepaths.toString())) {
                    fileListener.removeFilePaths(filepaths.toString());
                    ImageLoader
                            .with(StreamsApplication.getInstance())
                            .tint(StreamsApplication.getInstance().getResources().getColor(R.color.grey_more))
                            .icon(R.drawable.selection_grey_circle).build()
                            .into(imageButton);

                }
            }
        }
    }


    /**
     * Caches the row's view lookups; the adapter reads the private fields directly because
     * ViewHolders is an inner class.
     */
    public class ViewHolders extends RecyclerView.ViewHolder {
        public TextView txtFileName;
        public TextView txtSize;
        public LinearLayout listLayout;
        private ImageButton checkbx;
        private ImageView imgFolder;
        private Context mContext;


        public ViewHolders(View itemView, final int viewType) {
            super(itemView);
            mContext = itemView.getContext();
            txtFileName = itemView.findViewById(R.id.txtFile);
            listLayout = itemView.findViewById(R.id.fileLayout);
            checkbx = itemView.findViewById(R.id.imgFiles);
            imgFolder = itemView.findViewById(R.id.imgFolder);
            txtSize = itemView.findViewById(R.id.txtSize);

        }


    }
}
