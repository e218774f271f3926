package com.zoho.mail.streams.compose;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.widget.LinkView;

import java.util.ArrayList;

import app.compose.SelectableItem;
import app.feed.Contact;
import app.feed.Group2;
import app.feed3.ContactStore;
import app.files.MailUtils;
import app.model.Item;
import app.ui.ToastHelper;

/**
 * The text box of the compose pages and the comment bar: a mention field
 * ({@link ZMultiAutoCompletionView}, '@' picks a member of the chosen group) above the preview of
 * the first link typed in it.
 */
public class ZComposeView extends LinearLayout {

    /** Told whether the field holds text, after every edit. */
    public interface OnTextChangeListener {
        void onTextChanged(boolean hasText);
    }

    /** Told whether the field holds text, after every edit. */
    public interface WatchListener {
        void onWatchChanged(boolean hasWatch);
    }

    private final ZMultiAutoCompletionView<Object> autoCompleteView;
    private final LinkView linkView;
    private WatchListener watchListener;
    private String feedId;

    @SuppressWarnings("unchecked")
    public ZComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_compose, this);
        autoCompleteView = (ZMultiAutoCompletionView<Object>) findViewById(R.id.compose_text);
        linkView = findViewById(R.id.compose_link_view);
        autoCompleteView.setLinkView(linkView);
        autoCompleteView.setIsHyperLink(true);
        autoCompleteView.setTextWatcher(new OnTextChangeListener() {
            @Override
            public void onTextChanged(boolean hasText) {
                if (watchListener != null) {
                    watchListener.onWatchChanged(hasText);
                }
            }
        });
    }

    public ZMultiAutoCompletionView<Object> getAutoCompleteView() {
        return autoCompleteView;
    }

    public Editable getText() {
        return autoCompleteView.getText();
    }

    /** The mentions in the text, in order. */
    public ArrayList<Item> getSpanStream() {
        return autoCompleteView.getSpanStream();
    }

    /** The link preview shown under the text, or null. */
    public SelectableItem getLink() {
        return autoCompleteView.getLink();
    }

    public String getLinkImageUrl() {
        return autoCompleteView.getLinkImageUrl();
    }

    /** True when the field holds text other than blanks, or a link preview. */
    public boolean hasContent() {
        return autoCompleteView.getText().toString().trim().length() > 0 || getLink() != null;
    }

    public void setHint(CharSequence hint) {
        autoCompleteView.setHint(hint);
    }

    /**
     * Offers the group's members first, then the other contacts, for mentions. The user's own
     * stream has no member list, so every contact is offered.
     */
    public void setGroup(Group2 group) {
        if (group == null) {
            return;
        }
        String memberIds = group.getMemberIds();
        ArrayList<Contact> contacts = ContactStore.getContactsForZuids(memberIds, false);
        ArrayList<Object> items = contacts != null ? new ArrayList<Object>(contacts) : new ArrayList<Object>();
        autoCompleteView.setContacts(items, MailUtils.splitCsv(memberIds), group);
    }

    /** Sets up the comment bar of a post of the given group: mentions offer the group's members. */
    public void bindFeed(Group2 group) {
        autoCompleteView.setIsComment(true);
        if (group != null) {
            autoCompleteView.setGroupMode(true, group.getMemberIds());
        }
        setGroup(group);
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }

    /** Makes the whole text one mention of the contact. */
    public void setSpan(Contact contact) {
        autoCompleteView.setSpan(contact);
    }

    public void setIsHyperLink(boolean isHyperLink) {
        autoCompleteView.setIsHyperLink(isHyperLink);
        if (!isHyperLink) {
            linkView.setVisibility(GONE);
        }
    }

    /**
     * Caps the text at maxCount characters; input past the cap is cut and the message is shown.
     */
    public void setMaxCount(final int maxCount, final String message) {
        autoCompleteView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
                if (kept != null) {
                    ToastHelper.makeToastFromText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                return kept;
            }
        }});
    }

    public void setTextSize(float size) {
        autoCompleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setMaxLines(int maxLines) {
        autoCompleteView.setMaxLines(maxLines);
    }

    public void setMaxEms(int maxEms) {
        autoCompleteView.setMaxEms(maxEms);
    }

    public void setWatchListener(WatchListener watchListener) {
        this.watchListener = watchListener;
    }

    /** Empties the text. */
    public void clearInput() {
        autoCompleteView.setText("");
    }

    /** Empties the text and drops the link preview. */
    public void clearContent() {
        clearInput();
        autoCompleteView.resetLink();
    }

    /** Back to a fresh field: no text, no link, no focus. */
    public void resetCompose() {
        clearContent();
        autoCompleteView.clearFocus();
    }

    /** Gets the field ready for typing. */
    public void setupView() {
        autoCompleteView.requestFocus();
    }
}
