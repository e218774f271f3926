/*
 * Shows message text in a child TextView with id expandable_text: URL links, reference spans such
 * as mentions, hashtags and quotes, and emoji. The text collapses to a line limit and expands on
 * click. setFormattedText or setSpannedText builds the spannable text and sets needsMeasure. The
 * next onMeasure then counts the full lines and caps them when collapsed. The touch listener turns
 * each press into a character offset. onClick finds the MarkupSpan covering that offset and either
 * reports it to the SpanClickListener or opens the link. setExpandable's flags are read when text
 * is set and later measured, and setUserIds supplies the ids that color mentions.
 */
package com.zoho.mail.streams.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.StreamsDeepLinkingActivity;

import app.feed.ItemRef;

import app.feed3.GroupRepository;
import app.feed3.MemberJsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.files.SSOManager;
import app.files.TextUtils2;

import app.ui.ToastHelper;

import emoji.EmojiSpanner;

public class ContinueReadingTextView extends LinearLayout implements View.OnClickListener {
    boolean touchMoved = false;
    /**
     * Set on DOWN; cleared on UP or on a MOVE that comes at least 1000 ms after the press began.
     */
    public boolean longPressing = false;
    private boolean linksEnabled;
    OnTouchListener touchListener = new OnTouchListener() {
        // Epoch milliseconds of the DOWN that started the current press; only updated when
        // longPressing was still false.
        private long downTime;
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A move one second or more after the press began ends the long press state;
                    // earlier moves leave it set.
                    if (longPressing && (Calendar.getInstance().getTimeInMillis() - downTime) >= 1000) {
                        longPressing = false;
                    }
                    touchMoved = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // This flag is set on DOWN and cleared on MOVE. UP calls performClick only
                    // when no MOVE came between DOWN and UP and the TextView does not click itself.
                    touchMoved = true;
                    if (!longPressing) {
                        longPressing = true;
                        downTime = Calendar.getInstance().getTimeInMillis();
                    }
                    // The touch point is mapped to a character: y picks the line, x picks the
                    // offset on that line. onClick then tests that offset against the span ranges.
                    int x = (int) (event.getX());
                    int y = (int) (event.getY());
                    // Before the first layout pass there is no Layout, so tappedOffset keeps its
                    // previous value.
                    if(textView.getLayout() != null) {
                        int line = textView.getLayout().getLineForVertical(y);
                        int offset = textView.getLayout().getOffsetForHorizontal(line, x);
                        tappedOffset = offset;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    longPressing = false;
                    if (touchMoved && !textView.isClickable()) textView.performClick();
                    break;
            }

            // Returning false lets the TextView handle the event as well, so LinkMovementMethod
            // and the click and long-click listeners still run.
            return false;
        }
    };

    @Override
    @SuppressLint("NewApi")
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Only the first measure after new text counts lines; later passes just measure with the
        // maxLines left by that pass or by onClick.
        if (needsMeasure && getVisibility() != View.GONE) {
            needsMeasure = false;

            // The cap is lifted first so getLineCount reports every line of the text.
            textView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int lineCount = textView.getLineCount();
            // Text that fits returns here, already measured and uncapped; for example, 4 lines
            // against a limit of 6.
            if(lineCount <= collapsedLines) {
                return;
            }

            // When collapsed, the cap is set and the code below measures again so the height
            // matches it; expanded text stays uncapped.
            if (collapsed) {
                textView.setMaxLines(collapsedLines);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set by both text setters so the next onMeasure recounts lines for the new text.
     */
    private boolean needsMeasure = false;
    /**
     * Comes from setExpandable's allowSpan: when true, newlines are kept and each click toggles
     * collapse.
     */
    private boolean useSpannableText;
    /**
     * Toggled by onClick only in spannable mode.
     */
    private boolean collapsed = true;
    /**
     * Line limit while collapsed: 6, or Integer.MAX_VALUE when setExpandable gets openAction true.
     */
    private int collapsedLines = 6;

    TextView textView;

    private SpanClickListener listener;
    /**
     * Ids whose mentions are drawn in the primary color by MarkupSpan.updateDrawState.
     */
    private ArrayList<String> userIds;

    public interface SpanClickListener{

        /**
         * Receives a mention or hashtag value, a quote's matching item label, or nothing for
         * links, which are opened here instead.
         */
        void onSpanClick(String value);
        /**
         * Called when links are disabled or when the tap hits no span that a branch of onClick
         * handles.
         */
        void onBackgroundClick();
    }

    public ContinueReadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        resetDefaultLines();
    }

    /**
     * Each match becomes a Link span over the matched text, with its offsets stored so onClick can
     * test the tapped offset against them. If one match fails, the error is printed and the scan
     * goes on.
     */
    private void linkify(SpannableStringBuilder s, Pattern p) {
        Matcher matcher = p.matcher(s);
        while (matcher.find()){
            int start = matcher.start();
            int end = matcher.end();
            try {
                MarkupSpan span = new MarkupSpan();
                span.setValue(s.subSequence(start, end).toString());
                span.setType("Link");
                // Offsets are passed as strings and parsed back to int by the span's setters.
                span.setStart(String.valueOf(start));
                span.setEnd(String.valueOf(end));
                s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Android's web URL pattern, which also matches addresses without a scheme.
     */
    Pattern urlPattern = Patterns.WEB_URL;

    public void linkifyUrls(SpannableStringBuilder s) {
        linkify(s, urlPattern);
    }

    void resetDefaultLines() {
        collapsedLines = 6;
    }

    private ArrayList<ItemRef> ranges;

    /**
     * Builds the text in a fixed order: URL spans, then one span per non-null item, then emoji. It
     * then installs the click, long-click and touch handlers.
     */
    public void setFormattedText(String value, ArrayList<ItemRef> details) {
        needsMeasure = true;
        // The TextView is looked up lazily among the inflated children, so this needs a child with
        // id expandable_text.
        if(textView == null){
            textView = findViewById(R.id.expandable_text);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // LinkMovementMethod makes the ClickableSpans react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(this);
        SpannableStringBuilder s = new SpannableStringBuilder(value);
        linkifyUrls(s);
        //set ref spans.
        try{
        if(details != null) {
        if(details.size() > 0) {
            // Kept for onClick, which searches these items when a quote is tapped; it is only
            // replaced when the list is non-empty.
            ranges = details;
            for (int i = 0; i < details.size(); i++) {
              if(details.get(i) != null) {
                MarkupSpan span = new MarkupSpan();
                span.setValue(details.get(i).label);
                // The item's value becomes the span type, which onClick and updateDrawState switch
                // on, and its label becomes the value sent to the listener.
                span.setType (details.get(i).value);
                span.setStart(String.valueOf(details.get(i).endIndex));
                span.setEnd(String.valueOf(details.get(i).startIndex));
                  try{
                      // The span runs from the item's endIndex to its startIndex, so an item with
                      // endIndex 4 and startIndex 9 covers offsets 4 to 9. If that range is
                      // reversed or runs past the text, setSpan throws, the error is printed and
                      // the item is skipped.
                      s.setSpan(span, details.get(i).endIndex, details.get(i).startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  }catch (Exception e){
                      e.printStackTrace();
                  }
              }
              }
            }
        }
        }catch (Exception e){

        }
        try {
            // On failure s keeps the text without emoji spans.
            s = EmojiSpanner.insertEmojiSpans(textView, null, s, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        textView.setLongClickable(true);
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the raw value rather than the spanned text; returning true marks the long
                // click handled so no click follows on release.
                StreamsApplication.copyToClipboard(StreamsApplication.getCurrentActivity(), value);

                ToastHelper.makeToastFromText(StreamsApplication.getCurrentActivity(), "Message copied", Toast.LENGTH_LONG)
                        .show();
                return true;
            }
        });
        textView.setOnTouchListener(touchListener);
        // Without spannable mode the built text goes through TextUtils2.collapseNewlines; with it,
        // the text is shown as built.
        if(!useSpannableText) {
            textView.setText(TextUtils2.collapseNewlines(s));
        } else textView.setText(s);
    }

    /**
     * Character offset from the last DOWN, set back to -1 once onClick has used it; it starts at
     * 0.
     */
    private int tappedOffset;

    /**
     * Builds the id list used to color mentions and changes nothing when both arguments are null.
     * The given list is used directly, so the current user's id may be appended to the caller's
     * list.
     */
    public void setUserIds(String connectedUserId, ArrayList<String> zidsCombined){
      if(connectedUserId != null || zidsCombined != null) {
          ArrayList<String> zids = zidsCombined;
          // Ids are parsed from connectedUserId only when no list is given and it differs,
          // ignoring case, from the current user's id.
          if(connectedUserId != null && !connectedUserId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) && (zids == null || zids.isEmpty()))
            zids = MemberJsonParser.parseZids(connectedUserId);
          if (zids == null)
              zids = new ArrayList<>();
          userIds = zids;
          if (userIds != null && !userIds.contains(SSOManager.INSTANCE.getCurrentUser().getZuid()))
              userIds.add(SSOManager.INSTANCE.getCurrentUser().getZuid());
      }
    }

    public CharSequence getText(){
        // Before any text is set this returns an empty string rather than touching the TextView.
        if(textView == null) return new String();
        else return textView.getText();
    }

    /**
     * The serif typeface is applied only when this method is the first to look up the TextView.
     */
    public TextView getTextView(){
        if(textView == null){
            textView = findViewById(R.id.expandable_text);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(Typeface.SERIF);
        }
        return textView;
    }

    /**
     * Builds the text the same way as setFormattedText, but installs no long-click copy handler.
     */
    public void setSpannedText(String value, ArrayList<ItemRef> details) {
        needsMeasure = true;
        if(textView == null){
            textView = findViewById(R.id.expandable_text);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(this);
        SpannableStringBuilder s = new SpannableStringBuilder(value);
        linkifyUrls(s);
        //set ref spans.
        try{
            if(details != null) {
                if(details.size() > 0) {
                    ranges = details;
                    for (int i = 0; i < details.size(); i++) {
                        if(details.get(i) != null) {
                            MarkupSpan span = new MarkupSpan();
                            span.setValue(details.get(i).label);
                            span.setType(details.get(i).value);
                            span.setStart(String.valueOf(details.get(i).endIndex));
                            span.setEnd(String.valueOf(details.get(i).startIndex));
                            try {
                                s.setSpan(span, details.get(i).endIndex, details.get(i).startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }catch (Exception e){

        }
        try {
            s = EmojiSpanner.insertEmojiSpans(textView, null, s, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        textView.setOnTouchListener(touchListener);
        if(!useSpannableText) textView.setText(TextUtils2.collapseNewlines(s));
        else textView.setText(s);
    }

    /**
     * openAction true lifts the line limit and lets span taps reach onSpanClick or open links;
     * false sets a 6-line limit and sends span taps to onBackgroundClick. The flags take effect
     * the next time text is set and measured.
     */
    public void setExpandable(boolean allowSpan, boolean openAction, boolean expandable, SpanClickListener listenerNew) {
        collapsedLines = openAction ? Integer.MAX_VALUE : 6;
        linksEnabled = openAction;
        useSpannableText = allowSpan;
        listener = listenerNew;
    }

    @Override
    public void onClick(View v) {

       // Each click in spannable mode switches between collapsedLines and no limit.
       if(useSpannableText) {
           collapsed = !collapsed;
           textView.setMaxLines(collapsed ? collapsedLines : Integer.MAX_VALUE);
       }
        // -1 means this press's offset was already used, so the span lookup is skipped.
        if(tappedOffset > -1 ) {
            // A copy of the shown text is made so its spans can be queried by type.
            SpannableStringBuilder buffer = new SpannableStringBuilder(getText());
            try {
                boolean spanTapped = false;
                for (MarkupSpan span : buffer.getSpans(0, buffer.length(), MarkupSpan.class)) {
                    // A span matches when it starts before the offset and ends at or after it: a
                    // span from 10 to 15 matches offsets 11 to 15 but not 10.
                    if(span.getStart() < tappedOffset && span.getEnd() >= tappedOffset) {
                        if(span.getType().equalsIgnoreCase(MarkupSpan.MENTION) || span.getType().equalsIgnoreCase(MarkupSpan.HASHTAG)) {
                            if(listener != null) {
                                if(linksEnabled) {
                                    listener.onSpanClick(span.getValue());
                                } else listener.onBackgroundClick();
                                spanTapped = true;
                            }
                        }
                        if(span.getType().equalsIgnoreCase(MarkupSpan.QUOTE)) {
                            if(listener != null) {
                                if(linksEnabled) {
                                    // The stored items are searched for a non-quote item whose
                                    // range holds the offset, using the same test, and the first
                                    // label found is sent. If none matches, nothing is sent, but
                                    // the tap still counts as handled.
                                    for (ItemRef itemRef : ranges) {
                                        if (!itemRef.value.equalsIgnoreCase(MarkupSpan.QUOTE)) {
                                            if (itemRef.endIndex < tappedOffset && itemRef.startIndex >= tappedOffset) {
                                                listener.onSpanClick(itemRef.label);
                                                break;
                                            }

                                        }
                                    }
                                } else listener.onBackgroundClick();
                                spanTapped = true;
                            }
                        }
                        if(span.getType().equalsIgnoreCase("Link")) {
                            if (listener != null) {
                                if (linksEnabled) {
                                    // handle spanclick
                                    try {
                                        // Links containing the stream prefix open inside the app;
                                        // any other link opens through an ACTION_VIEW intent.
                                        if (span.getValue().contains("https://mail.zoho.com/zm/#stream/") || span.getValue().contains("https://mail.zoho.com/zm/#stream/")) {
                                            String tokenizeValue = span.getValue();
                                            // The text after the link prefix is split on '/'. If
                                            // the third token is numeric, it becomes targetEntityId and the fourth
                                            // token is the target id. For tokens "1","2","3","4"
                                            // that gives entity 3 and target "4". Otherwise the
                                            // third token is the stream id and the entity id stays
                                            // -1. Too few tokens throw, the exception is caught,
                                            // and nothing opens.
                                            StringTokenizer tokenizer = new StringTokenizer(tokenizeValue.substring(tokenizeValue.indexOf("https://mail.zoho.com/zm/#stream/") + "https://mail.zoho.com/zm/#stream/".length()), "/");
                                            String orgId = tokenizer.nextToken();
                                            String portalId = tokenizer.nextToken();
                                            String entity = tokenizer.nextToken();
                                            int targetEntityId = -1;
                                            String streamId = null;
                                            try{
                                                targetEntityId = Integer.valueOf(entity);
                                            }catch (NumberFormatException e){
                                                streamId = entity;
                                            }catch (Exception e){

                                            }
                                            String targetId = streamId == null ? tokenizer.nextToken() : streamId;
                                            StreamsDeepLinkingActivity.openStreamEntity(100, orgId, portalId, targetEntityId, targetId);
                                        } else {
                                            Uri uri = Uri.parse(span.getValue());
                                            if (uri.getScheme() == null) uri = Uri.parse("http://" + span.getValue());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            getContext().startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        // A bad link or a missing handler activity is printed, but
                                        // the tap still counts as handled.
                                        e.printStackTrace();
                                    }
                                }else listener.onBackgroundClick();
                                spanTapped = true;
                            }

                        }
                        // Only the first span covering the offset is considered, even when its
                        // type matches no branch.
                        break;
                    }
                }
                // A tap outside every span, or on a span with an unhandled type, reports a
                // background click.
                if(!spanTapped) {
                    if (listener != null) {
                        listener.onBackgroundClick();
                    }
                }
                tappedOffset = -1; // clear off
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Clickable span that carries a type, a value and the offsets it was placed at. Taps on it are
     * resolved by the outer onClick using those stored offsets.
     */
    private class MarkupSpan extends ClickableSpan {

        public static final String MENTION = "MENTION";
        public static final String HASHTAG = "HASHTAG";
        public static final String ELLIPSE = "ELLIPSE";
        /**
         * The mixed-case values are harmless because every comparison uses equalsIgnoreCase.
         */
        public static final String QUOTE = "Quote";
        public static final String LINK = "Link";

        private String value;
        private String type;

        private int start;
        private int end;
         public int getStart() {
             return start;
         }

         public String getValue() {
             return value;
         }

         public int getEnd() {
             return end;
         }

         public String getType() {
             return type;
         }

         /**
          * A non-numeric string throws NumberFormatException here; linkify catches it per match.
          */
         public void setStart(String start) {
             this.start = Integer.valueOf(start);
         }

         public void setValue(String value) {
             this.value = value;
         }

         public void setEnd(String end) {
             this.end = Integer.valueOf(end);
         }

         public void setType(String type) {
             this.type = type;
         }

         @Override
         public void onClick(View widget) {
             TextView t = ((TextView) widget);
              }

         @Override
         public void updateDrawState(TextPaint ds) {

             // The super call sets the default link color and underline, which the lines below
             // then overwrite.
             super.updateDrawState(ds);
             int color;
             boolean underline = false;

             if(getType().equalsIgnoreCase(MENTION)) {
                // Mentions of a listed user id or of a known group get the primary color; all
                // other mentions get the non-member color.
                if((userIds != null && userIds.contains(getValue())) ||
                         GroupRepository.isInGroupList(getValue())){
                 color = getResources().getColor(R.color.colorPrimary);
             } else color = getResources().getColor(R.color.non_group_member);

                 underline = false;

             } else if(getType().equalsIgnoreCase(HASHTAG) || getType().equalsIgnoreCase(ELLIPSE)) {
                 color = getResources().getColor(R.color.colorPrimary);
                 underline = false;
             }else if(getType().equalsIgnoreCase(QUOTE)) {
                 color = getResources().getColor(R.color.grey_more);
                 underline = false;
             }else if(getType().equalsIgnoreCase(LINK)) {
                 color = getResources().getColor(R.color.colorPrimaryDark);
                 underline = true;
             } else color = Color.parseColor("#E17600");

             ds.setColor(color);
             ds.setUnderlineText(underline);
         }

     }
    /**
     * Before the TextView has been looked up, textView is null; the exception is swallowed and the
     * call has no effect.
     */
    public void setTypeface(Typeface currentTypeface) {
        try {
            textView.setTypeface(currentTypeface);
        }catch (Exception e){}
    }
}
