/*
 * Header view for one group: its icon, its title, a member-count line that can carry a category
 * name, and up to five overlapping member avatars. bindGroup is the entry point. It stores the
 * group and category, sets the titles and icon, then calls bindMembers, which reads members from
 * MemberJsonParser or fetches them through GroupRepository before showAvatars draws them. When the
 * group id equals the signed-in user's zuid, the view is treated as the user's own stream and the
 * member section is hidden. Tapping an avatar opens a members dialog, which needs the
 * FragmentManager that bindGroup stored.
 */
package com.zoho.mail.streams.main;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.zoho.zennonix.analytics.ListPageEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.common.dialog.view.InviteeListView;
import com.zoho.mail.streams.widget.AvatarView;

import com.bumptech.glide.request.RequestListener;

import app.feed.Contact;
import app.feed.Group2;
import app.feed.Status;

import app.feed3.ContactStore;
import app.feed3.GroupRepository;
import app.feed3.MemberJsonParser;

import app.files.MailUtils;
import app.files.SSOManager;

import app.response.StreamsApi2;

import app.streams.GroupListFragment;

import app.ui.AnalyticsTracker;

import app.image.ImageLoader;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.model.GlideUrl;

import app.callbacks.LoadCallback;

import com.zoho.mail.streams.common.dialog.BaseDialog;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.util.ArrayList;
import java.util.List;

public class MainGroupsView extends RelativeLayout {
    private AvatarView groupIcon;
    public TextView groupName;
    public TextView membersCountView;
    private Group2 group;
    private RelativeLayout membersLayout;
    private String categoryName;
    private FragmentManager fragmentManager;

    private long lastClickTime = 0;

    public MainGroupsView(Context context, AttributeSet attr) {
        super(context, attr);

        View.inflate(context, R.layout.main_group_layout, this);
        this.groupName = findViewById(R.id.group_name);
        this.membersCountView = findViewById(R.id.members_count);
        this.membersLayout = findViewById(R.id.members_layout);
        this.groupIcon = findViewById(R.id.group_icon);
        this.groupIcon.setFillColor(R.color.white);
        this.groupName.setTypeface(Typeface.MONOSPACE);

    }

    // Middle index among member_count positions.
    public static int median(int member_count) {
        // Builds the list 0..member_count-1 and returns its middle element, rounding down for even
        // sizes. For example, 5 gives 2, 4 gives (1+2)/2.0 = 1.5, truncated to 1, 3 gives 1, and 2
        // or 1 give 0. member_count must be at least 1, because 0 makes get(-1) throw.
        List<Integer> mylist = new ArrayList<Integer>();
        for (int i = 0; i < member_count; i++) {
            mylist.add(i);
        }
        if (mylist.size() % 2 == 1) {
            return Math.abs(mylist.get((mylist.size() + 1) / 2 - 1));
        } else {
            return (int) Math.abs((mylist.get(mylist.size() / 2 - 1) +
                    mylist.get(mylist.size() / 2)) / 2.0);
        }

    }

    /**
     * Fills the member-count text and the avatar row for the given group; the caller must already
     * have stored the same group in the field, since the async callback compares against it.
     */
    private void bindMembers(final Group2 group) {
        // The user's own stream has no member list, so both the count and the avatar row are
        // hidden and emptied.
        if (String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
            membersCountView.setVisibility(GONE);
            this.findViewById(R.id.members_layout).setVisibility(View.GONE);
            this.membersLayout
                    .removeAllViews();
            this.membersLayout
                    .setVisibility(View.GONE);

        } else {
            this.membersLayout
                    .removeAllViews();
            membersCountView.setVisibility(VISIBLE);
            this.membersLayout.setVisibility(View.VISIBLE);
            if (membersCountView != null) {
                // textLength is measured on the count-only text so that the separator can later be
                // inserted right after the count. When getFlags() is 0 or less, that text is empty
                // and textLength stays 0.
                int textLength = 0;
                if (categoryName != null) {
                    membersCountView.setText(group.getFlags() > 0 ? String.format(getResources().getString(R.string.no_of_group_members),
                            String.valueOf(group.getFlags())) : new String());
                    textLength = membersCountView.length();

                    // The getFlags() value is the number shown as the member count. With a
                    // positive value the text holds both count and category; otherwise it holds
                    // only the category name.
                    membersCountView.setText(group.getFlags() > 0 ? String.format(getResources()
                            .getString(R.string.no_of_group_members_with_cat_name), String.valueOf(group.getFlags()), categoryName) : categoryName);

                    SpannableStringBuilder spannable = new SpannableStringBuilder(membersCountView.getText());

                    Drawable d = StreamsApplication.getInstance().getResources().getDrawable(R.drawable.circle_drawable);
                    d.setColorFilter(getResources().getColor(R.color.shade_blue_color), PorterDuff.Mode.SRC_OVER);
                    // The dot drawable is 32 by 32 pixels, tinted with the blue shade drawn over
                    // it.
                    d.setBounds(0, 0, 32, 32);
                    ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

                    // Dot separator between the member count and the category name
                    spannable.insert(textLength, "      ");
                    membersCountView.setText(spannable);
                    // Six spaces go in at textLength and the image covers offsets textLength+2 to
                    // textLength+5. For a count text of length 10, the spaces fill 10–15, the dot
                    // replaces 12–15, and plain spaces remain on each side.
                    spannable.setSpan(imageSpan
                            , textLength + 2
                            , textLength + 5
                            , Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    );
                    membersCountView.setText(spannable);
                } else {
                    membersCountView.setText(group.getFlags() > 0 ? String.format(getResources()
                            .getString(R.string.no_of_group_members), String.valueOf(group.getFlags())) : new String());
                }

                membersCountView.setVisibility(VISIBLE);
            }

            // Cached members are drawn at once. Otherwise the row stays hidden until the fetch
            // returns, and it stays hidden if the fetch reports empty, because onEmpty does
            // nothing.
            ArrayList<Status> members = MemberJsonParser.parseMembers(group.getGroupId());
            if (members != null && !members.isEmpty()) {
                showAvatars(members);
            } else {
                this.membersLayout.setVisibility(GONE);
                GroupRepository.fetchGroupList(group.getGroupId(), new LoadCallback<String>() {

                    @Override
                    public void onEmpty() {

                    }

                    @Override
                    public void onLoaded(ArrayList<String> data) {
                        // By the time the fetch returns, the view may have been bound to a
                        // different group; drawing this group's members then would show the wrong
                        // avatars, so the callback returns.
                        if (MainGroupsView.this.group == null || !String.valueOf(MainGroupsView.this.group.getGroupId()).equals(String.valueOf(group.getGroupId()))) {
                            return;
                        }
                        ArrayList<Status> members = MemberJsonParser.parseMembers(group.getGroupId());
                        showAvatars(members);
                    }
                });
            }
        }

    }

    /**
     * Gives each of the five avatar slots a fixed id so that every avatar can be placed RIGHT_OF
     * the previous one; positions beyond 4 get -1.
     */
    public int getMemberViewId(int index) {
        switch (index) {
            case 0:
                return R.id.MEMBERS_0;
            case 1:
                return R.id.MEMBERS_1;
            case 2:
                return R.id.MEMBERS_2;
            case 3:
                return R.id.MEMBERS_3;
            case 4:
                return R.id.MEMBERS_4;
            default:
                return -1;
        }

    }

    /**
     * Looks up the group's member zids, joins them with commas, and loads matching contacts for
     * the list. Picking a member opens their profile only when the group is in the user's group
     * list. fragmentManager must have been set by bindGroup before this runs.
     */
    public void showMembersDialog() {
        AnalyticsTracker.INSTANCE.trackEvent(ListPageEvents.groupMembersView);
        ArrayList<String> temp = MemberJsonParser.parseZids(group.getGroupId());
        String emailIds = MailUtils.joinWithComma(temp);
        ArrayList<Contact> result = ContactStore.queryContactsByZuids(emailIds, false);

        InviteeListView inviteeListView = new InviteeListView(getContext());
        Bundle bundle = new Bundle();
        bundle.putInt("ObjectType", 3);
        bundle.putString("groupId", group.getGroupId());
        bundle.putBoolean("show_invitee", false);
        bundle.putParcelableArrayList("group_members", result);

        inviteeListView.readArguments(bundle);
        inviteeListView.setShowInvitee(false);
        inviteeListView.setIGroupMembersListener(new GroupMembersListener() {
            @Override
            public void onMemberSelected(String zuid) {
                if (GroupRepository.isInGroupList(group.getGroupId())) {
                    ProfileActivity.openProfile(zuid, group.getGroupId());
                }
            }
        });
        BaseDialogFragment.Builder dialog = new BaseDialogFragment.Builder(getContext());
        inviteeListView.setBuilder(dialog);
        inviteeListView.setShowInvitee(false);
        dialog.setTitle(getResources().getString(R.string.membersText))
                .setContentView(inviteeListView, new BaseDialog.IDialogListener() {
                    @Override
                    public void onPositive(AlertDialog dialog) {
                    }

                    @Override
                    public void onNegative(AlertDialog dialog) {

                    }
                })
                .setIsTouchOutside(true)
                .setNegative(getResources().getString(R.string.cancel), Boolean.FALSE)
                .build(new Bundle())
                .show(fragmentManager, null);

        inviteeListView.invalidate();

    }

    public interface GroupMembersListener {
        void onMemberSelected(String zuid);
    }


    /**
     * In the user's own stream, both the group name and the toolbar title show the user's display
     * name; otherwise they show the group title. Any failure, such as the root view having no
     * toolbar_title, is printed and ignored.
     */
    public void updateTitle() {
        try {
            String title = String.valueOf(this.group.getGroupId()).trim().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())
                    ? getResources().getString(R.string.myStreamsText) : this.group.getTitle();

            if (this.groupName != null) {
                this.groupName.setText(String.valueOf(this.group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())
                        ? SSOManager.INSTANCE.getCurrentUser().getDisplayName() : title);
            }

            ((TextView) this.getRootView().findViewById(R.id.toolbar_title)).setText(
                    String.valueOf(this.group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())
                            ? SSOManager.INSTANCE.getCurrentUser().getDisplayName() : title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Group2 getGroup() {
        return this.group;
    }


    /**
     * Draws up to five overlapping circular member avatars. A null list falls back to the parsed
     * cache, and an empty list hides the row.
     */
    public void showAvatars(ArrayList<Status> members) {

        this.membersLayout.setVisibility(VISIBLE);
        if (this.membersLayout != null) {
            this.membersLayout.removeAllViews();
        } else {
            return;
        }

        // Each avatar is 30dp square, converted to pixels for the current screen density.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                this.getResources().getDisplayMetrics());

        this.membersLayout.setVisibility(this.group.getGroupId().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? GONE : VISIBLE);
        if (members == null) {
            members = MemberJsonParser.parseMembers(group.getGroupId());
        }

        if (members != null && members.size() > 0) {

            // At most five avatars are shown; medianIndex is the middle slot among them.
            int count = (members.size() < 5) ? members.size() : 5;
            int medianIndex = median(count);
            Status current = members.get(0);

            // The first member is placed in the middle of the overlapping avatars
            members.remove(0);
            // This changes the caller's list in place. For [A,B,C,D,E,F], count is 5 and
            // medianIndex is 2, so the list becomes [B,C,A,D,E,F] and A is drawn in the centre
            // slot.
            members.add(medianIndex, current);
            // For three or more avatars, 10dp of left padding offsets the first avatar's negative
            // margin.
            if (count == 2 || count == 1) {
                membersLayout.setPadding(0, 0, 0, 0);
            } else {
                membersLayout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        this.getResources().getDisplayMetrics()), 0, 0, 0);

            }
            for (int i = 0; i < count; i++) {

                try {
                    final AvatarView avatar = new AvatarView(StreamsApplication.getInstance(), null);
                    LayoutParams params = new LayoutParams((int) size,
                            (int) size);
                    // Only odd counts get a -10dp left margin on every avatar, which makes each
                    // one overlap its left neighbour; even counts sit side by side.
                    int l = (count & 1) == 0 ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10,
                            this.getResources().getDisplayMetrics());
                    params.setMargins(l, 0, 0, 0);
                    if (i > 0 && i < count) {


                        // Each avatar after the first is anchored to the top and right edge of the
                        // one before it, through the fixed slot ids.
                        params.addRule(RelativeLayout.ALIGN_TOP, getMemberViewId(i - 1));
                        params.addRule(RelativeLayout.RIGHT_OF, getMemberViewId(i - 1));
                        params.addRule(RelativeLayout.END_OF, getMemberViewId(i - 1));

                    }
                    avatar.setLayoutParams(params);
                    // The value from getMaxRetries() serves as the member's zuid. It is stored as
                    // the tag and used to build the icon URL.
                    int zuid = members.get(i).getMaxRetries();
                    avatar.setTag(R.id.TAG_CONTCT_ID, zuid);

                    avatar.setId(getMemberViewId(i));

                    // The user thumbnail is shown while the icon loads and also if loading fails.
                    ImageLoader.with(StreamsApplication.getInstance())
                            .load(StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(zuid)))
                            .placeholder(R.drawable.user_thumbnail)
                            .listener(imageLoadListener)
                            .error(R.drawable.user_thumbnail)
                            .into(avatar);


                    avatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsTracker.INSTANCE.trackEvent(ListPageEvents.groupMembersView);
                            // The tap is tracked before the check, but taps within 1000 ms of the
                            // last accepted tap are dropped, so the dialog cannot open twice.
                            // lastClickTime is shared by all avatars in this view.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            showMembersDialog();
                        }
                    });

                    if (count % 2 != 0 && medianIndex == i) {
                        avatar.bringToFront();

                    }
                    // Each avatar is added at its slot index, so child order matches the slot ids.
                    this.membersLayout.addView(avatar, i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Raise the avatars nearest the middle so they overlap their neighbours
            if (medianIndex > 0) {

                // bringToFront moves a child to the end of the drawing order. For five avatars,
                // slot 3 moves first and gives [0,1,2,4,3]; then getChildAt(2), still the centre,
                // gives [0,1,4,3,2], so the centre is drawn on top. For three, the centre slot 1
                // goes last. Counts 1 and 2 have medianIndex 0 and skip this step; four has no
                // branch.
                if (count == 5) {
                    View v = this.membersLayout.getChildAt(3);
                    v.bringToFront();
                    View v1 = this.membersLayout.getChildAt(2);
                    v1.bringToFront();
                } else if (count == 3) {
                    View v1 = this.membersLayout.getChildAt(1);
                    v1.bringToFront();
                }

            }
            this.membersLayout.setVisibility(View.VISIBLE);
        } else {
            this.membersLayout
                    .removeAllViews();
            this.membersLayout.setVisibility(GONE);
        }
    }

    /**
     * Both callbacks return false, so Glide keeps its own handling: it sets the image on success
     * and the error drawable on failure.
     */
    private RequestListener<GlideUrl, GlideDrawable> imageLoadListener = new RequestListener<GlideUrl, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };


    /**
     * A null group leaves the view unchanged, but fragmentManager is still stored.
     */
    public void bindGroup(Group2 group, FragmentManager fragmentManager, String selectedModule, String categoryName) {
        if (group != null) {
            this.group = group;
            this.categoryName = categoryName;
            updateTitle();
            // Groups load their group icon, and the user's own stream loads the user icon, each
            // with a matching placeholder, cropped to a circle.
            ImageLoader.with(getContext())
                    .load(StreamsApi2.getInstance().getGroupOrUserIconUrl(!String.valueOf(this.group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()),
                            String.valueOf(this.group.getGroupId())))
                    .placeholder(String.valueOf(this.group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail) : ContextCompat.getDrawable(getContext(), R.drawable.ic_group_black_24dp)).circleCrop().into(this.groupIcon);
            if (groupName != null) {
                try {
                    // Inside MainActivity, the user's own stream is labelled by the selected
                    // module: MODULE_NAMES[1] gives the all-tasks text, [2] gives the all-notes
                    // text, and anything else gives the home text. Other hosts show the display
                    // name. Any exception, such as a null selectedModule, falls back to the
                    // display name or the title.
                    if (getContext() instanceof MainActivity) {
                        if (selectedModule.equals(GroupListFragment.MODULE_NAMES[1])) {
                            groupName.setText(String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? getResources().getString(R.string.all_tasks) : group.getTitle());
                        } else if (selectedModule.equals(GroupListFragment.MODULE_NAMES[2])) {
                            groupName.setText(String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? getResources().getString(R.string.all_notes) : group.getTitle());
                        } else {
                            groupName.setText(String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? getResources().getString(R.string.home) : group.getTitle());
                        }
                    } else {
                        groupName.setText(String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? SSOManager.INSTANCE.getCurrentUser().getDisplayName() : group.getTitle());
                    }
                } catch (Exception e) {
                    groupName.setText(String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? SSOManager.INSTANCE.getCurrentUser().getDisplayName() : group.getTitle());
                }
            }
            bindMembers(group);

        }
        // Stored after bindMembers; only the members dialog reads it, later on a tap.
        this.fragmentManager = fragmentManager;
    }

    /**
     * Rebinds the stored group with a new module and category. Before the first bindGroup the
     * group is null, so nothing is redrawn.
     */
    public void bindTab(String selectedModule, String categoryName) {
        bindGroup(group, fragmentManager, selectedModule, categoryName);
    }
}
