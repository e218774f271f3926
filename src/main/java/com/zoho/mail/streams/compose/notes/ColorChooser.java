/*
 * Builds a dialog body with a title header, a four-column grid of five color swatches and a dialog
 * action bar, and reports each tapped swatch to an OnColorSelectedListener. The inner adapter
 * fills its list from NotesFragment.getBackgroundColor(0..4), paints each cell with a fixed ARGB
 * integer picked by position, marks the cell whose position equals the stored index, and hides the
 * fifth cell while hideWhiteColor is true. A tap refreshes the old and new cells, stores the new
 * index, then passes the grid position, not a color value, to the listener. The constructor sets
 * up the action bar with only a Cancel button and then hides it.
 */
package com.zoho.mail.streams.compose.notes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.TitleHeaderView;
import com.zoho.mail.streams.edit.NotesEditActivity;

import java.util.ArrayList;

/**
 * Custom view for color chooser
 */
public class ColorChooser extends RelativeLayout  {

    private RecyclerView mRecyclerView;
    private ColorChooserAdapter mAdapter;
    private OnColorSelectedListener listener;
    private DialogActionView mActionView;

    /**
     * Final because it is looked up once in the constructor, after the layout has been inflated
     * into this view.
     */
    private final TitleHeaderView mHeaderView;


    /**
     * Inflation must come first, because every findViewById below searches the children it adds;
     * selection is the grid index to mark, and a value outside 0..4 marks no swatch.
     */
    public ColorChooser(Context context, AttributeSet attrs, OnColorSelectedListener listener, int selection) {
        super(context, attrs);

        inflate(context, R.layout.recycler_view_layout, this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_id);

        mHeaderView = (TitleHeaderView) findViewById(R.id.header_view);
        mHeaderView.setText(getResources().getString(R.string.notes_menu_color_chooser));

        // With four columns the five swatches fill one row of four plus a second row holding one
        // cell.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        mAdapter = new ColorChooserAdapter();
        // Only inside NotesEditActivity is the flag set here, and it is set to false, so the fifth
        // swatch stays visible.
        if(context instanceof NotesEditActivity){
            mAdapter.setHideWhiteColor(false);
        }
        // The index is stored before the adapter is attached, so the first bind already marks the
        // right cell without a notify.
        mAdapter.setColorPosition(selection);
        // Must run exactly once: the item count comes from this list, and each call appends five
        // more entries.
        mAdapter.setList();
        mActionView = (DialogActionView) findViewById(R.id.action_view);
        mRecyclerView.setAdapter(mAdapter);
        this.listener = listener;
        this.listener = listener;

        // The positive and neutral buttons get empty labels and are switched off; only Cancel is
        // enabled.
        mActionView.setPositive(new String(),false);
        mActionView.setNegative(getResources().getString(R.string.cancel),true);
        mActionView.setNeutral(new String(),false);

        // The whole bar is hidden, so none of its buttons shows while the view is built this way.
        mActionView.setVisibility(View.GONE);
    }




    /**
     * Told the grid position of each tapped color.
     */
    public interface OnColorSelectedListener {
        /**
         * Runs after the adapter has stored the new index, so getColorPosition already returns the
         * value passed here.
         */
        void onColorSelected(int color);
    }

    public void setIActionListener(DialogActionView.ActionListener iActionButtonListener){
        mActionView.setIActionListener(iActionButtonListener);
    }

    /**
     * Supplies one CircleColorView per entry in mList and keeps the selected index in curentItem.
     */
    class ColorChooserAdapter extends RecyclerView.Adapter<ColorChooserAdapter.ViewHolder> {

        /**
         * Grid index of the marked swatch; it is compared with each bound position and replaced on
         * every tap.
         */
        private int curentItem;
        /**
         * Holds a ZColor for each index; its size sets getItemCount and its strings become the
         * view tags.
         */
        private ArrayList<ZColor> mList = new ArrayList<>();
        private View v;
        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;

        private int buttonDrawable;

        /**
         * Written and read only through setSelectionColor and getSelectionColor.
         */
        private int colorCode;
        private int colorPosition = -1;

        private int colorSelected;
        private int selectionColor = -1;

        private int marginButtonLeft = 0;
        private int marginButtonRight = 0;
        private int marginButtonTop = 3;
        private int marginButtonBottom = 3;
        private int buttonWidth = -1;
        private int buttonHeight = -1;

        private boolean hideWhiteColor = false;


        public void setList(){
            mList.add(new ZColor(0,notes.NotesFragment.getBackgroundColor(0)));
            mList.add(new ZColor(1,notes.NotesFragment.getBackgroundColor(1)));
            mList.add(new ZColor(2,notes.NotesFragment.getBackgroundColor(2)));
            mList.add(new ZColor(3,notes.NotesFragment.getBackgroundColor(3)));
            mList.add(new ZColor(4,notes.NotesFragment.getBackgroundColor(4)));
        }

        public void setHideWhiteColor(boolean bool){
            hideWhiteColor = bool;
        }

        /**
         * Stores the index without notifying; onClick notifies both affected positions itself
         * before calling it.
         */
        public void setColorPosition(int currentItem) {
            curentItem = currentItem;
        }

        public int getColorPosition() {
            return curentItem;
        }

        private void setSelectionColor(int colorSelected) {
            this.colorCode = colorSelected;
        }

        private int getSelectionColor() {
            return this.colorCode;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The field is overwritten by every inflation, so it only ever refers to the most
            // recently created cell.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_dialog_view, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // For positions 0..4 the switch below picks the value, so this starting value only
            // matters for positions 5 and above.
            int color = -3738119;

            switch (position){
                case 0:
                    color = -3738119;
                    break;
                case 1:
                    color = -3150146;
                    break;
                case 2:
                    color = -1873;
                    break;
                case 3:
                    color = -23388;
                    break;
                case 4:
                    color = 0xffffffff;
                    break;
            }

            ((CircleColorView) holder.colorItem).update(color);

            // Example: with selection 2, only the cell bound at position 2 is drawn as selected
            // and the other four are cleared, which matters because recycled holders keep their
            // old state.
            if (position == getColorPosition()){
                ((CircleColorView) holder.colorItem).setSelection(true);
            } else {
                ((CircleColorView) holder.colorItem).setSelection(false);
            }

            // Visibility is set in both branches because a recycled holder may still be hidden
            // from an earlier bind.
            if (hideWhiteColor && position == 4){
                ((CircleColorView) holder.colorItem).setVisibility(View.GONE);
            } else {
                ((CircleColorView) holder.colorItem).setVisibility(View.VISIBLE);
            }

            ((CircleColorView) holder.colorItem).invalidate();

            ShapeDrawable circleDrawable = new ShapeDrawable(new OvalShape());
            // Color.parseColor throws IllegalArgumentException unless the string from
            // NotesFragment.getBackgroundColor is a form it accepts, such as "#RRGGBB".
            circleDrawable.getPaint().setColor(Color.parseColor(String.valueOf(mList.get(position).getColor())));

            // The tag is the color string from mList at the same index, not the integer passed to
            // update above.
            holder.colorItem.setTag(mList.get(position).getColor());
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public void setMargin(int left, int top, int right, int bottom) {
            marginBottom = bottom;
            marginLeft = left;
            marginRight = right;
            marginTop = top;
        }

        public void setButtonsTickColor(int color) {
            this.selectionColor = color;
        }

        public void setButtonMargin(int left, int top, int right, int bottom) {

            marginButtonLeft = left;
            marginButtonRight = right;
            marginButtonTop = top;
            marginButtonBottom = bottom;

        }

        public void setButtonSize(int width, int height) {

            buttonWidth = width;
            buttonHeight = height;

        }

        public void setButtonDrawable(int drawable) {
            buttonDrawable = drawable;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public CircleColorView colorItem;

            public ViewHolder(View v) {
                super(v);
                colorItem = (CircleColorView) v.findViewById(R.id.color_item);
                colorItem.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Both notifications only schedule a rebind, which runs after setColorPosition
                // below; example: selection 2 and a tap on 4 clear cell 2, mark cell 4 and send 4
                // to the listener.
                notifyItemChanged(getColorPosition());
                notifyItemChanged(getPosition());
                setColorPosition(getPosition());
                listener.onColorSelected(getPosition());
            }
        }

    }

    /**
     * Pairs an index with a color string; equality and hash depend on the string alone.
     */
    public class ZColor {
        private int code;
        private String color;

        public ZColor(int code, String color) {
            this.code = code;
            this.color = color;
        }

        @Override
        public boolean equals(Object obj) {
            // The code field is ignored, so two entries with the same string and different codes
            // are equal; this.color must be non-null.
            return obj instanceof ZColor && this.color.equals(((ZColor) obj).color);
        }

        @Override
        public int hashCode() {
            // The result is 11045 plus the string's hash, so it matches equals by using only
            // color.
            return 235 * 47 + this.color.hashCode();
        }

        public int getCode() {
            return code;
        }

        /**
         * This overload takes an int and replaces code, not color.
         */
        public void setColor(int code) {
            this.code = code;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

}
