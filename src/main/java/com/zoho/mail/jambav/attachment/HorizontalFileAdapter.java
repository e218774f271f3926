/*
 * Shows a list of folder paths as a horizontal row in a RecyclerView. Each row shows the folder's
 * name and a trailing arrow, and the row whose path matches the fragment's curPath is drawn in the
 * selected colour. Tapping a row removes every path after it from the list and asks the fragment
 * to open that folder. The list object is shared with whoever passed it in, so changes made here
 * are visible to that caller.
 */
package com.zoho.mail.jambav.attachment;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;

import java.io.File;
import java.util.ArrayList;

public class HorizontalFileAdapter extends RecyclerView.Adapter<HorizontalFileAdapter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy. The click handler clears entries through subList,
     * which shrinks this same object.
     */
    ArrayList<String> pathFile;
    FilesFragment filesFragment;

    public HorizontalFileAdapter(ArrayList<String> listss, FilesFragment fragment) {
        pathFile = listss;
        filesFragment = fragment;
    }

    /**
     * Swaps in a new list and redraws every row; there is no per-item diffing.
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
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Only the last entry hides its arrow, so arrows appear between names. For example, with 3
        // paths, rows 0 and 1 show an arrow and row 2 does not.
        if (position == pathFile.size() - 1) {
            viewHolder.imgNext.setVisibility(View.GONE);
        } else {
            viewHolder.imgNext.setVisibility(View.VISIBLE);
        }

        final String s = pathFile.get(position);
        // The highlight test ignores case, so a path differing from curPath only in letter case
        // still counts as selected.
        if (s.equalsIgnoreCase(filesFragment.curPath)) {
            Log.v("position" + pathFile.size(), "" + position);
            viewHolder.txtFileName.setTextColor(filesFragment.getResources().getColor(R.color.file_foldertext_select));
        } else {
            viewHolder.txtFileName.setTextColor(filesFragment.getResources().getColor(R.color.file_foldertext));
        }

        final File files = new File(s);

        // The external storage root row hides both its name and its arrow. This overrides the
        // arrow visibility set above, so the row takes no visible space.
        if (Environment.getExternalStorageDirectory().getAbsolutePath().equalsIgnoreCase(s)) {
            viewHolder.txtFileName.setVisibility(View.GONE);
            viewHolder.imgNext.setVisibility(View.GONE);
        } else {
            viewHolder.txtFileName.setVisibility(View.VISIBLE);
            viewHolder.txtFileName.setText(files.getName());
        }


        // The handler keeps the position from bind time. Clicking position 1 in a 4-entry list
        // clears indices 2 and 3, leaving 2 entries, before the fragment opens that folder.
        viewHolder.txtFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drop every breadcrumb after the clicked one
                pathFile.subList(position + 1, pathFile.size()).clear();

                filesFragment.gotoSubFolder(files);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lib_horizontal_list, viewGroup, false);
        return new ViewHolder(view, viewType);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtFileName;
        private Context mContext;
        ImageView imgNext;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            mContext = itemView.getContext();

            txtFileName = itemView.findViewById(R.id.horizontal_text);
            imgNext = itemView.findViewById(R.id.imgNextArrow);


        }
    }

}
