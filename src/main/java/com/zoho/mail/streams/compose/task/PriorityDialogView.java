/*
 * Builds a dialog body that lets the user pick one of three task priority codes (2, 3 and 4) from
 * a vertical list, under a title header and above an action bar with Cancel and OK buttons. The
 * constructor inflates the layout, fills the inner adapter with the fixed codes and marks the row
 * that matches the incoming priority. Tapping a row moves the selection mark, redraws the list and
 * reports that row's code straight to the PriorityListener. The action buttons are wired
 * separately through setIActionListener. The adapter and its holder reach the outer view's
 * listener and adapter through the static accessors at the end of the class.
 */
package com.zoho.mail.streams.compose.task;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.jambav.widget.ImageLoader;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.TitleHeaderView;

import java.util.ArrayList;

import app.feed3.TaskUtils;

public class PriorityDialogView extends RelativeLayout {

    private final TitleHeaderView header;
    private final DialogActionView actionView;
    private RecyclerView recyclerView;
    private PriorityAdapter adapter;
    /**
     * Receives the code of each tapped row and is called without a null check, so it must be set
     * before any row can be tapped.
     */
    private PriorityListener listener;

    public PriorityDialogView(Context context, AttributeSet attrs,String title,PriorityListener listener,int priority) {
        super(context, attrs);
        View.inflate(context, R.layout.recycler_view_layout, this);
        header = (TitleHeaderView) findViewById(R.id.header_view);
        header.setText(title);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_id);
        actionView = (DialogActionView) findViewById(R.id.action_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PriorityAdapter();
        // loadPriorities must run before setPriority, because setPriority looks the code up in
        // this list; with an empty list indexOf gives -1 and no row is marked.
        adapter.loadPriorities();
        adapter.setPriority(priority);

        recyclerView.setAdapter(adapter);
        this.listener=listener;
        actionView.setPositive(new String(), false);
        actionView.setNegative(getResources().getString(R.string.cancel), true);
        actionView.setNeutral(new String(), false);
        actionView.setPositive(getResources().getString(R.string.Ok), true);
    }

    /**
     * Handles presses on the action bar buttons only; row taps reach PriorityListener, not this
     * listener.
     */
    public void setIActionListener(DialogActionView.ActionListener listener) {
        actionView.setIActionListener(listener);
    }
    public interface PriorityListener{
        void onPrioritySelected(int priority);
    }

    /**
     * Keeps the priority codes in display order; selectedPosition is an index into that list, not
     * a priority code.
     */
    class PriorityAdapter extends RecyclerView.Adapter<PriorityAdapter.PriorityViewHolder>{

        private ArrayList<Integer> priorities = new ArrayList<>();
        private int selectedPosition;

        @NonNull
        @Override
        public PriorityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.priority_dialog_item, parent, false);
            return new PriorityViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull PriorityViewHolder holder, int position) {
            // Code 2 shows the high label, 3 the medium label and 4 the low label, each with its
            // matching colour; any other code leaves the row's text and colour untouched.
            switch (priorities.get(position)){
                case 2:
                    holder.nameView.setText(getResources().getString(R.string.high_priority));
                    holder.colorView.setBackgroundColor(TaskUtils.getPriorityColor(priorities.get(position),false));
                    break;
                case 3:
                    holder.nameView.setText(getResources().getString(R.string.medium_priority));
                    holder.colorView.setBackgroundColor(TaskUtils.getPriorityColor(priorities.get(position),false));
                    break;
                case 4:
                    holder.nameView.setText(getResources().getString(R.string.low_priority));
                    holder.colorView.setBackgroundColor(TaskUtils.getPriorityColor(priorities.get(position),false));
                    break;
            }

            // Tint the selection marker: primary colour for the selected row, grey otherwise
            ImageLoader.with(getContext())
                    .tint(getResources().getColor(selectedPosition == position ? R.color.colorPrimary : R.color.grey_more))
                    .icon(R.drawable.selection)
                    .build()
                    .into(holder.selectionView);
        }

        /**
         * Turns a priority code into its row index, so 3 gives index 1; a code that is not in the
         * list gives -1, which matches no row, so every marker is drawn grey. The full redraw
         * refreshes every selection tint.
         */
        public void setPriority(int priority) {
            setSelectedPosition(priorities.indexOf(priority));
            getAdapter(PriorityDialogView.this).notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return priorities.size();
        }

        public class PriorityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView colorView,nameView;
            private ImageView selectionView;

            public PriorityViewHolder(View itemView) {
                super(itemView);
                colorView = (TextView) itemView.findViewById(R.id.item_indication_color);
                nameView = (TextView) itemView.findViewById(R.id.item_name);
                selectionView=(ImageView)itemView.findViewById(R.id.selection);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The tapped row becomes selected and the whole list is rebound, so the old row
                // turns grey and the new one takes the primary tint. The listener then gets the
                // code at that row, so tapping the second row reports 3.
                setSelectedPosition(getPosition());
                notifyDataSetChanged();
                setSelectedPosition(getPosition());
                getListener(PriorityDialogView.this).onPrioritySelected(getPriorities(PriorityAdapter.this).get(getPosition()));
            }

        }

        public void setSelectedPosition(int position){
            selectedPosition=position;
        }

        /**
         * Replaces the list instead of appending to it, so a second call still yields exactly 2, 3
         * and 4; it does not notify the adapter.
         */
        public void loadPriorities() {
            priorities = new ArrayList<>();
            priorities.add(2);
            priorities.add(3);
            priorities.add(4);
        }

        ArrayList<Integer> getPriorities(PriorityAdapter adapter) {
            return adapter.priorities;
        }
    }

    /**
     * These static accessors let the inner adapter and its holder read the outer view's fields.
     */
    static PriorityListener getListener(PriorityDialogView receiver) {
        return receiver.listener;
    }

    static PriorityAdapter getAdapter(PriorityDialogView receiver) {
        return receiver.adapter;
    }
}
