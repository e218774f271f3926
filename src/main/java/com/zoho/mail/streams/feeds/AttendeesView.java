/*
 * Shows an event's attendees as a horizontal, scrollable row of avatars, each with an icon for
 * that person's reply. setAttendees hands a list of Keyword items to the inner adapter. The
 * adapter binds each item's normalized id to an avatar image and its text to a reply icon.
 * updateCurrentUserStatus rewrites the current user's item text from a numeric code and redraws
 * only that row, so the icon follows a new reply without reloading the list. Touches on the list's
 * empty area are passed on as a request to open the detail view.
 */
package com.zoho.mail.streams.feeds;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.Keyword;
import app.feed2.FeedCardActions;
import app.files.SSOManager;
import app.response.StreamsApi2;
import app.ui.SpacingDecoration;
import expandable.BaseAdapter2;
import com.bumptech.glide.Glide;
import app.listener.AttendeeChangeListener;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.widget.AvatarView;
import com.zoho.mail.streams.widget.OutTouchRecyclerView;

import java.util.List;

public class AttendeesView extends RelativeLayout {

    private AttendeesAdapter adapter;
    private OutTouchRecyclerView recyclerView;
    private FeedCardActions listener;
    private AttendeeChangeListener attendeeListener;

    /**
     * Inflates the feed_attachment_view layout into this view and uses its
     * attachment_recycler_view as the attendee list. The adapter is created here, so setAttendees
     * and updateCurrentUserStatus can be called as soon as the view exists.
     */
    public AttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.feed_attachment_view, this);
        recyclerView = findViewById(R.id.attachment_recycler_view);
        // Only touches that land outside every attendee row reach this callback. Each listener is
        // called only when it is non-null, and openDetail runs before the attendee callback.
        recyclerView.setOnNoChildClickListener(new OutTouchRecyclerView.NoChildTouchListener() {
            @Override
            public void onNoChildTouch() {
                if (listener != null) {
                    AttendeesView.this.listener.openDetail();
                }
                if (attendeeListener != null)
                    attendeeListener.onAttendeeChanged();
            }
        });
        recyclerView.setHasFixedSize(true);
        // Horizontal and not reversed, so the first attendee sits at the start edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration());
        this.adapter = new AttendeesAdapter();
        recyclerView.setAdapter(adapter);

    }

    /**
     * Replaces the whole list and redraws every row; no per-item change is computed.
     */
    public void setAttendees(List<Keyword> attendees) {
        adapter.setItems(attendees);
        adapter.notifyDataSetChanged();
    }

    // Status codes: 1 = yes, 2 = no, 3 = maybe
    public void updateCurrentUserStatus(int status) {
        // Stops at the first item whose normalized id equals the signed-in user's zuid, ignoring
        // case. If no item matches, nothing is changed or redrawn.
        for (Keyword keyword : adapter.getItems()) {
            if (keyword.getNormalized().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                int pos = adapter.getItems().indexOf(keyword);
                // A code outside 1 to 3 leaves the text as it was, but the row is still redrawn.
                // For example, status 2 sets the text to "No", and bind then shows the no icon.
                switch (status) {
                    case 1:
                        keyword.setText("Yes");
                        break;
                    case 2:
                        keyword.setText("No");
                        break;
                    case 3:
                        keyword.setText("Maybe");
                        break;
                    default:
                        break;
                }
                adapter.notifyItemChanged(pos);
                break;
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        return super.onSaveInstanceState();
    }

    public class AttendeesAdapter extends BaseAdapter2<Keyword, AttendeesAdapter.AttendeeViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(AttendeesAdapter.AttendeeViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public AttendeesAdapter.AttendeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttendeesAdapter.AttendeeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendees_layout, parent, false));
        }

        public class AttendeeViewHolder extends RecyclerView.ViewHolder {

            private AvatarView avatarView;

            private ImageView statusView;
            private Keyword attendee;

            public AttendeeViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.attendees_id);
                statusView = itemView.findViewById(R.id.attendees_status);
            }

            /**
             * Keeps the item and loads the avatar for its normalized id through Glide, showing the
             * user thumbnail until the image arrives. It then picks the reply icon from the text.
             */
            public void bind(Keyword attendee) {
                this.attendee = attendee;

                avatarView.setVisibility(VISIBLE);
                Glide.with(getContext())
                        .load(StreamsApi2.getInstance().getGroupOrUserIconUrl(false, attendee.getNormalized()))
                        .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                        .dontAnimate()
                        .into(avatarView);

                avatarView.invalidate();


                Resources resources = getContext().getResources();
                // Text is matched ignoring case. "Pending" and "Maybe" share the may_be icon, and
                // text that matches none of the four sets no image in this call.
                if (attendee.getText().equalsIgnoreCase("Pending")) {
                    statusView.setImageDrawable(resources.getDrawable(R.drawable.may_be));
                } else if (attendee.getText().equalsIgnoreCase("Yes")) {
                    statusView.setImageDrawable(resources.getDrawable(R.drawable.yes));

                } else if (attendee.getText().equalsIgnoreCase("Maybe")) {
                    statusView.setImageDrawable(resources.getDrawable(R.drawable.may_be));

                } else if (attendee.getText().equalsIgnoreCase("No")) {
                    statusView.setImageDrawable(resources.getDrawable(R.drawable.no));

                }


            }


        }
    }
}
