/*
 * Shows a menu row with an icon, a title and an optional subtitle, whose starting values come from
 * XML attributes. Clicks on the icon are reported as icon clicks, while clicks on the title, the
 * subtitle or the row itself are reported as item clicks. Both kinds of click go to a single
 * optional OnMenuItemListener. The setters update the stored values and the child views, and they
 * can be called after construction.
 */
package com.zoho.mail.streams.compose.task;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zoho.mail.streams.R;
import app.ui.attrs.StyleableAttrs;

public class TaskMenuItemView extends LinearLayout implements View.OnClickListener {

    private OnMenuItemListener menuItemListener;

    private AppCompatImageView iconView;
    private AppCompatTextView titleView, subTitleView;

    private Drawable icon;

    private String title, subTitle;

    public TaskMenuItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        View.inflate(context, R.layout.task_compose_menu_item, this);

        // Indices 0, 1 and 2 are read as the icon, title and subtitle, following the order of
        // entries in taskMenuItemViewAttrs; the array is recycled as soon as it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.taskMenuItemViewAttrs);
        if(typedArray != null) {
            icon = typedArray.getDrawable(0);
            title = typedArray.getString(1);
            subTitle = typedArray.getString(2);
            typedArray.recycle();
        }

        iconView = findViewById(R.id.task_menu_icon);
        titleView = findViewById(R.id.task_menu_primary_title);
        subTitleView = findViewById(R.id.task_menu_secondary_title);

        // The setters run only after the child views are found, since each one writes into them; a
        // missing subtitle attribute hides the subtitle view.
        setMenuTitle(title);
        setMenuIcon(icon);
        setMenuSubTitle(subTitle);

        iconView.setContentDescription(title);

        iconView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        subTitleView.setOnClickListener(this);
        setOnClickListener(this);

        setBackgroundColor(Color.parseColor("#f1f5f7"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Copied to a local so the null check and the call use the same reference.
        OnMenuItemListener menuItemListener = this.menuItemListener;

        // Dispatch goes by view id: only the icon's id triggers onIconClick, and every other
        // registered view, the row included, triggers onItemClick. With no listener set, clicks
        // are ignored.
        if(id == R.id.task_menu_icon) {
            if(menuItemListener != null) {
                menuItemListener.onIconClick();
            }
        }
        else {
            if(menuItemListener != null) {
                menuItemListener.onItemClick();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Sets the image to transparent and shows the resource as the background, so an image set
     * earlier through the Drawable overload is no longer shown; the stored icon field is not
     * changed.
     */
    public void setMenuIcon(int resId) {
        iconView.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
        iconView.setBackgroundResource(resId);
    }

    /**
     * A null drawable is stored but leaves the current image in place.
     */
    public void setMenuIcon(Drawable drawable) {
        try {
            this.icon = drawable;

            if(drawable != null) {
                iconView.setImageDrawable(drawable);
            }
        }
        catch(Exception e) {

        }
    }

    /**
     * Null hides the subtitle view; any non-null text, even an empty one, shows it.
     */
    public void setMenuSubTitle(String heading) {
        subTitle = heading;
        if(heading != null) {
            subTitleView.setText(heading);
            subTitleView.setVisibility(VISIBLE);
        }
        else {
            subTitleView.setVisibility(GONE);
        }
    }

    public void setMenuTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setOnMenuItemListener(OnMenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    public interface OnMenuItemListener {

        public void onIconClick();

        public void onItemClick();
    }
}
