/*
 * Lets the user pick one of three task priorities, held as the values 2, 3 and 4 and shown as
 * high, medium and low rows. Each row has a colour bar from TaskLoader.setPriority and a check
 * icon tinted to mark the current row. The constructor fills the adapter, marks the incoming task
 * priority as current and only then attaches the adapter. A tap records the row position, redraws
 * every row so that only the tapped one is tinted, and hands the priority value to the selector.
 * Cancel and OK buttons are shown; their presses go to the ActionListener given to
 * setIActionListener.
 */
package com.zoho.mail.streams.compose.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.jambav.widget.ImageLoader;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.TitleHeaderView;
import com.zoho.mail.streams.loader.TaskLoader;

import java.util.ArrayList;

public class PriorityChooser extends RelativeLayout {

    private RecyclerView mRecyclerView;
    private  final DialogActionView mActionView;
    private  final TitleHeaderView mHeaderView;
    private PriorityAdapter mAdapter;
    private IPrioritySelector listener;

    /**
     * Receives the priority value stored for the tapped row, for example 3 for the middle row, not
     * the row position.
     */
    public interface IPrioritySelector {

        void onSelection(int currentItem);

    }




    /**
     * As an inner class it uses the enclosing view's listener, mAdapter and resources directly.
     */
    class PriorityAdapter extends RecyclerView.Adapter<PriorityAdapter.ViewHolder> {
        private ArrayList<Integer> mList = new ArrayList<>();
        private int colorCode;
        /**
         * A position in mList, not a priority value; -1 when the default priority is not in the
         * list, and then no row is tinted as current.
         */
        private int curentItem;


        /**
         * The insertion order is the display order. This must run before setDefaultPriority,
         * because that method searches this list.
         */
        public void setList() {
            mList = new ArrayList<>();
            mList.add(2);
            mList.add(3);
            mList.add(4);
        }


        /**
         * indexOf turns the value into a row: priority 4 gives position 2, and a value outside 2
         * to 4 gives -1. The refresh goes through the enclosing mAdapter, which must already refer
         * to this adapter.
         */
        public void setDefaultPriority(int priority) {
            setPriorityPosition(mList.indexOf(priority));
            mAdapter.notifyDataSetChanged();
        }

        public void setPriorityPosition(int position) {
            curentItem = position;
        }

        public int getPriorityPosition() {
            return curentItem;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private TextView indication;
            private TextView name;
            private ImageView selection;

            public ViewHolder(View v) {
                super(v);
                indication = (TextView) v.findViewById(R.id.item_indication_color);
                name = (TextView) v.findViewById(R.id.item_name);
                selection = (ImageView) v.findViewById(R.id.selection);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The data-set refresh rebinds all rows, so the previously tinted row loses its
                // highlight. The listener then gets the value at the tapped position, for example
                // 2 for the top row.
                setPriorityPosition(getPosition());
                notifyDataSetChanged();
                setPriorityPosition(getPosition());
                listener.onSelection(mList.get(getPosition()));
            }
        }

        @Override
        public PriorityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.priority_dialog_item, parent, false);

            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(PriorityAdapter.ViewHolder holder, final int position) {

            // Each case pairs the label with the colour TaskLoader.setPriority returns for the
            // same value, always passing false as its second argument.
            switch (mList.get(position)) {
                case 2:
                    holder.name.setText(getResources().getString(R.string.high_priority));
                    holder.indication.setBackgroundColor(TaskLoader.setPriority(mList.get(position),false));
                    break;
                case 3:
                    holder.name.setText(getResources().getString(R.string.medium_priority));
                    holder.indication.setBackgroundColor(TaskLoader.setPriority(mList.get(position),false));
                    break;
                case 4:
                    holder.name.setText(getResources().getString(R.string.low_priority));
                    holder.indication.setBackgroundColor(TaskLoader.setPriority(mList.get(position),false));
                    break;
            }

            // The tint depends on comparing curentItem with the bound position, so a change of
            // selection is visible only after the rows are rebound.
            ImageLoader
                    .with(getContext())
                    .tint(getResources().getColor(curentItem == position ? R.color.colorPrimary : R.color.grey_more))
                    .icon(R.drawable.selection)
                    .build()
                    .into(holder.selection);

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

    }

    /**
     * task_priority is a priority value such as 2, 3 or 4; the constructor converts it to a row
     * position.
     */
    public PriorityChooser(Context context, AttributeSet attrs, String title, IPrioritySelector listener,int task_priority) {
        super(context, attrs);
        inflate(context, R.layout.recycler_view_layout, this);

        mHeaderView = (TitleHeaderView) findViewById(R.id.header_view);
        mHeaderView.setText(title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_id);
        mActionView = (DialogActionView) findViewById(R.id.action_view);
        // The list and the default position are set before setAdapter, so the first layout already
        // shows the current row tinted.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PriorityAdapter();
        mAdapter.setList();
        mAdapter.setDefaultPriority(task_priority);
        mRecyclerView.setAdapter(mAdapter);
         this.listener = listener;

        // The positive button is first set to empty text and false. The last setPositive call
        // below then replaces this with OK and true, so that later call decides the button's final
        // state.
        mActionView.setPositive(new String(), false);
        mActionView.setNegative(getResources().getString(R.string.cancel), true);
        mActionView.setNeutral(new String(), false);
        mActionView.setPositive(getResources().getString(R.string.Ok), true);

    }

    public void setIActionListener(DialogActionView.ActionListener iActionButtonListener) {

        mActionView.setIActionListener(iActionButtonListener);
    }
}
