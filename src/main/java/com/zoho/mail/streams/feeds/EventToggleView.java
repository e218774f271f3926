/*
 * Draws three reply options for an event and lets the user pick one. Each option's layout carries
 * a string tag that is parsed to an int id. When the network is up, a click reports that id to the
 * ToggleListener and then highlights the matching option; offline it only shows a no-internet
 * snackbar. setEventToggle is also called from outside to highlight a stored reply.
 */
package com.zoho.mail.streams.feeds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.ui.NetworkUtils;

public class EventToggleView extends LinearLayout {
    private ToggleListener toggleListener;
    private TextView[] textViews;
    private ImageView[] imageViews;
    private LinearLayout[] layouts;
    /**
     * Parallel arrays: indexes 0, 1 and 2 pair each text view with its layout. Both must stay at
     * length 3 to match the arrays created in the constructor.
     */
    private int textViewIds[] = {R.id.joinTextView, R.id.maybeTextView, R.id.noTextView};
    private int layoutIds[] = {R.id.joinLinearLayout, R.id.maybeLinearLayout, R.id.noLinearLayout};
    LinearLayout parentLayout;
    Context context;

    public interface ToggleListener {
        public void onToggle(int id);
    }

    public EventToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.event_toggle_view, this);
        this.textViews = new TextView[3];
        this.imageViews = new ImageView[3];
        this.layouts = new LinearLayout[3];
    }

    /**
     * Runs after the children added by the constructor's inflate are attached, so the ids resolve
     * here. It depends on the constructor having already created the arrays.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.parentLayout = findViewById(R.id.parentLinearLayout);
        for (int index = 0; index < textViews.length; index++) {
            textViews[index] = findViewById(textViewIds[index]);
            layouts[index] = findViewById(layoutIds[index]);
            layouts[index].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // There is no null check here, so setToggleListener must be called before
                        // any option can be clicked. The listener is told first, and then the
                        // highlight moves.
                        toggleListener.onToggle(Integer.valueOf((String) v.getTag()));
                        setEventToggle(Integer.valueOf((String) v.getTag()));
                    } else {
                        Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content),
                                R.string.noInternet,
                                Snackbar.LENGTH_SHORT).show();

                    }
                }
            });

        }
    }

    public void setEventToggle(int id) {
        for (int index = 0; index < textViews.length; index++) {
            // Parses each text view's own tag and compares it with id. For example, with id 2 a
            // text view tagged "2" turns colorPrimary and the others darkgray; an id that matches
            // no tag greys all three.
            textViews[index].setTextColor(getResources().getColor(id == Integer.valueOf((String) textViews[index].getTag()) ? R.color.colorPrimary : R.color.darkgray));
        }
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }
}
