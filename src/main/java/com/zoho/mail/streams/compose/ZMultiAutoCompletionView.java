/*
 * An editable text field that turns '@' mentions into token spans, turns typed web addresses and
 * email addresses into link spans, and offers a dropdown of contacts and groups to pick from.
 * setupView wires up the tokenizer, the text watcher and the adapter. AtTokenizer finds the text
 * after '@', and terminateToken swaps the chosen key for a display name wrapped in a TokenSpan.
 * When a space is typed in hyperlink mode, linkifyText marks matches as LINK spans and fetches a
 * preview for the first new one, which is shown in the LinkView. Static fields shared by every
 * instance (colors, currentZuid, allEmails, mentionIndex, spaceInserted) carry state between the
 * tokenizer, the watcher and span drawing.
 */
package com.zoho.mail.streams.compose;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.emoji.EmojiEditText;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.widget.LinkView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.feed.Contact;
import app.feed.Group2;
import app.feed3.ContactStore;
import app.feed3.GroupRepository;
import app.feed3.MemberJsonParser;
import app.compose.SelectableItem;
import app.model.Item;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.subtasks.ContactMemberAdapter;

import app.files.Logger2;
import app.files.MailUtils;
import app.files.DimenUtils;
import app.files.RecipientKind;
import app.files.SSOManager;
import app.files.TextUtils2;

public class ZMultiAutoCompletionView<T> extends EmojiEditText {
	/**
	 * Static, so all instances share it and the most recent setupView sets it; the static nested
	 * TokenSpan reads these colors directly when it draws.
	 */
	private static int linkMentionColor;
	/**
	 * Holds the selected group's id when that id differs from the current user's ZUID, and null
	 * when no group is given; TokenSpan paints spans whose zuid equals it with groupColor.
	 */
	private static String currentZuid;
	/**
	 * Offset of the '@' recorded by AtTokenizer.findTokenStart; afterTextChanged replaces the
	 * character at this offset with a space once a mention has been completed.
	 */
	public static int mentionIndex;
	/**
	 * The extras list from setContacts; setList iterates it, and TokenSpan uses it outside comment
	 * mode to decide between group and non-group color.
	 */
	private static ArrayList<String> allEmails;
	/**
	 * Group given to setContacts; setList appends it to the suggestion items.
	 */
	private Group2 selectedContact;
	private static int nonGroupColor;
	private static int groupColor;
	/**
	 * Copied into each new TokenSpan; it also switches how setList loads items and which color
	 * rule TokenSpan applies.
	 */
	public boolean isComment;

	public void setIsComment(boolean isComment) {
		this.isComment = isComment;
	}

	private LinkView linkView;
	/**
	 * The URL most recently sent to fetchLink; addPendingTokens skips a token equal to it, and
	 * resetLink empties it.
	 */
	private String searchQuery = new String();
	/**
	 * In comment mode, setList loads items from groupIds: either as one query when useGroupIds is
	 * true, or split as comma-separated ZUIDs.
	 */
	private boolean useGroupIds;
	private String groupIds;
	/**
	 * Current suggestion list; setList may reload it, drop already selected contacts from it and
	 * append the group.
	 */
	private ArrayList<T> items;
	private HashSet<String> mentionedZuids = new HashSet<>();

	/**
	 * Takes effect on the next setList call that reloads, that is setContacts rather than
	 * setContactsWithReset.
	 */
	public void setGroupMode(boolean useGroupIds, String groupIds) {
		this.useGroupIds = useGroupIds;
		this.groupIds = groupIds;
	}

	public void setLinkView(LinkView linkView) {
		this.linkView = linkView;
		// The link preview stays hidden until displayLink receives fetched details.
		this.linkView.setVisibility(View.GONE);
	}


	/**
	 * Keys setList treats as already chosen: outside comment mode it removes them from the lookup
	 * list and drops matching contacts from items.
	 */
	private ArrayList<String> selectedTokens = new ArrayList<>();
	/**
	 * Last names of contacts completed through terminateToken; linkifyMatches compares matches
	 * against them so a mention name is not turned into a link.
	 */
	private ArrayList<String> emails = new ArrayList<>();

	public void setIsHyperLink(boolean isHyperLink) {
		this.isHyperLink = isHyperLink;
	}

	public boolean isHyperLink() {
		return isHyperLink;
	}

	private boolean isHyperLink;
	Pattern urllinkpattern= Patterns.WEB_URL;
	String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	Pattern emailPattern = Pattern.compile(EMAIL_REGEX);
	/**
	 * Link texts that received a LINK span and are waiting for a preview fetch; being a set, a
	 * repeated address is stored once.
	 */
	HashSet<String> pendingTokens = new HashSet<String>();
	/**
	 * Tokens addPendingTokens has already handled, so each link text is fetched at most once, even
	 * after resetLink.
	 */
	ArrayList<String> addedTokens = new ArrayList<String>();

	/**
	 * The preview currently shown; while it is non-null, linkifyMatches starts no new fetch.
	 */
	private SelectableItem link;
	public String linkImageUrl;
	private ZComposeView.OnTextChangeListener composeListener;

	/**
	 * Keeps only letters, digits and spaces of the entered text.
	 */
	InputFilter alphanumericFilter = new InputFilter() {
		private boolean isAllowed(char c) {
			return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Returning null tells the framework to keep the source unchanged, which happens only
			// when every character passes; otherwise the stripped text is returned, e.g. "a-b!"
			// becomes "ab".
			StringBuilder filtered = new StringBuilder(end - start);
			boolean keepOriginal = true;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (isAllowed(c)) {
					filtered.append(c);
				} else {
					keepOriginal = false;
				}
			}
			if (keepOriginal) {
				return null;
			}
			if (source instanceof Spanned) {
				SpannableString sp = new SpannableString(filtered);
				TextUtils.copySpansFrom((Spanned) source, start, filtered.length(), null, sp, 0);
				return sp;
			}
			return filtered;
		}
	};

	@Override
	public int getMaxLines() {
		return super.getMaxLines();
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
	}

	/**
	 * Set by expand and cleared by collapse; onFilterApplied expands only when it is false, and
	 * the dismiss listener collapses only when it is true.
	 */
	private boolean isExpanded = false;
	/**
	 * Each animation frame sets the height to collapsedHeight, so the height holds at that value
	 * for the whole run rather than growing step by step. Duration in ms equals the height in dp,
	 * e.g. 300 px at density 2 runs 150 ms.
	 */
	public void expand(ZMultiAutoCompletionView v) {

		isExpanded = true;
		final int targtetHeight = collapsedHeight;

		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = targtetHeight;
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Expansion speed of 1dp/ms
		animation.setDuration((int)(targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(animation);
	}

	/**
	 * Measures with the exact current width and an unspecified height to get the full content
	 * height, which only sets the duration. The height then starts at collapsedHeight and every
	 * frame sets it to WRAP_CONTENT.
	 */
	public void collapse(View v) {


		isExpanded = false;

		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int initialHeight = v.getMeasuredHeight();



		v.getLayoutParams().height = collapsedHeight;
		v.setVisibility(View.VISIBLE);

		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(animation);
	}

	private ContactMemberAdapter adapter;
	/**
	 * Measured once in the constructor, after setupView has run.
	 */
	private int collapsedHeight;
	/**
	 * The inherited dropdown obtained by reflection in initPopupWindow; it stays null if that
	 * lookup failed.
	 */
	private ListPopupWindow popupWindow;

	public ZMultiAutoCompletionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
		setGravity(Gravity.TOP | Gravity.START);
		setCursorVisible(true);
		requestFocus();
		// Failures in setupView are printed and swallowed, so the field still works as plain text
		// when the dropdown or adapter cannot be set up.
		try {
			setupView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		collapsedHeight = DimenUtils.getViewHeight(this);
	}

	/**
	 * Same as setContacts, except that extras are not passed to the adapter as extra items and
	 * setList(true) keeps the given contacts instead of reloading them; exceptions are swallowed
	 * and setList still runs.
	 */
	public void setContactsWithReset(ArrayList<T> contacts,
			ArrayList<String> extras, Group2 group, boolean reset) {
		try {
			items = contacts;
            if (group != null) {
				selectedContact = group;
				// A group whose id equals the current user's ZUID leaves currentZuid at its
				// previous value.
				if (!String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
					currentZuid = String.valueOf(group.getGroupId());
				}
			} else {
				currentZuid = null;
			}
			((ContactMemberAdapter)adapter).setItems(items);
			allEmails = extras;
			setAdapter(adapter);
		} catch (Exception e) {
			
		}
		setList(true);
	}
	
	/**
	 * Because setList(false) reloads items from ContactStore, the contacts passed here are
	 * replaced unless that reload throws.
	 */
	public void setContacts(ArrayList<T> contacts,
			ArrayList<String> extras, Group2 group) {
		try {
			items = contacts;
            if (group != null) {
				selectedContact = group;
				if (!String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
					currentZuid = String.valueOf(group.getGroupId());
				}
			} else {
				currentZuid = null;
			}
			((ContactMemberAdapter)adapter).setItems(items);
			allEmails = extras;
			adapter.setExtraItems(extras);
			setAdapter(adapter);
		} catch (Exception e) {
			
		}
		setList(false);
	}

	/**
	 * Gets the current line number based on the cursors' position
	 */
	public int getCurrentCursorLine() {
		int selectionStart = Selection.getSelectionStart(getText());
        Layout layout = getLayout();

        // -1 means there is no selection; otherwise the layout maps the character offset to a
        // zero-based line.
        if (selectionStart != -1) {
            return layout.getLineForOffset(selectionStart);
        }

        return -1;
	}

	/**
	 * Hooks up the dropdown popup, the mention adapter, the colors, the text watcher
	 * and the '@' tokenizer.
	 */
	private void setupView() {
		try {
			// Scans AutoCompleteTextView's declared fields for the first one of type
			// ListPopupWindow; if none exists, the thrown exception goes to the catch below and
			// the rest of the setup is skipped.
			Class<?> clazz = AutoCompleteTextView.class;

	        Field [] fields = clazz.getDeclaredFields();

	        Field popupField = null;
	        for(Field field : fields){
	            if(field.getType().equals(ListPopupWindow.class)){
	                popupField = field;
	                break;
	            }   
	        }

	        if(popupField == null)
	            throw new RuntimeException(new String(ZMultiAutoCompletionView.class.getName()));


	           
	           popupField.setAccessible(true);
	           initPopupWindow();
	           popupField.setAccessible(false);
	           adapter = new ContactMemberAdapter(getContext(), R.layout.view_contact_members_item);
	           linkMentionColor = getContext().getResources().getColor(R.color.link_mention_color);
	 		  nonGroupColor = getContext().getResources().getColor(R.color.non_group_member);
	 		  groupColor = getContext().getResources().getColor(R.color.group_member_color);
	 		 addTextChangedListener(textWatcher);
	 		 setTokenizer(new AtTokenizer());
	 		 requestFocus();
	 		 // Suggestions are filtered only after two characters follow the token start.
	 		 setThreshold(2);
	 		 
	 		 // The adapter listener is attached one second later, so filter results before then
	 		 // neither dismiss the popup nor expand the view.
	 		 new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
		           	adapter.setListener(new ContactMemberAdapter.OnFilterListener() {
						
						@Override
						public void onFilterApplied() {
							if (popup != null) {
								popup.dismiss();
							}
							// Expands only when more than four lines are allowed, the view is not
							// already expanded, and the cursor is past the fourth line (index
							// above 3).
							if(getMaxLines() > 4 && !ZMultiAutoCompletionView.this.isExpanded && getCurrentCursorLine() > 3){
								expand(ZMultiAutoCompletionView.this);
							}
							
						}
					});
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private TextWatcher textWatcher = new TextWatcher() {
		int start = 0;
		int count = 0;
		int after = 0;
		private String previousText;
		@Override
		public void afterTextChanged(Editable s) {
			try {
				// If the cursor is strictly inside a non-link span that has a zuid (start + 1 <=
				// cursor < end), the span is dropped so the edited mention becomes plain text. For
				// a span over 4..10, cursor 7 removes it and cursor 4 keeps it; at most one span
				// is removed per change.
				SpannableStringBuilder ssb = new SpannableStringBuilder(s);
				TokenSpan[] toBeRemovedSpans = ssb.getSpans(0, ssb.length(), TokenSpan.class);
				for (TokenSpan tokenSpan : toBeRemovedSpans) {
					int startIndex = getEditableText().getSpanStart(tokenSpan);
					int endIndex = getEditableText().getSpanEnd(tokenSpan);
					if(startIndex + 1 <= getSelectionStart() && endIndex > getSelectionStart() && !TextUtils2.isEmptyText(((TokenSpan) tokenSpan).getZuid())){
						if(((TokenSpan) tokenSpan).getType() != RecipientKind.LINK.getType()){
							getText().removeSpan(tokenSpan);
							break;
						}
					}
				}
			

				// After terminateToken has set spaceInserted, the '@' at mentionIndex becomes a
				// space and another space is inserted at the cursor, separating the finished
				// mention from what follows.
				if (spaceInserted && mentionIndex != -1) {
				
					try {
						if (Character.toString(s.toString().charAt(mentionIndex)).equalsIgnoreCase("@")) {
							s = s.replace(mentionIndex, mentionIndex + 1, " ");
							if(popupWindow != null){
								popupWindow.dismiss();
							}else{

								initPopupWindow();
							}
							cursorPosition = getSelectionStart();
							s = s.insert(cursorPosition, " ");
						
						}
					} catch (Exception e) {
				
					}
				}

				// previousText comes from beforeTextChanged; a shorter text without a completion
				// is only logged. In every other case spaceInserted is cleared, so the '@'
				// replacement runs once per completed mention.
				if(!spaceInserted && previousText.length() > s.length()){

					Logger2 logger2 = Logger2.INSTANCE;
					String simpleName = ZMultiAutoCompletionView.class.getCanonicalName();
					logger2.logDebug(simpleName, "add space", null);
				}else{
					spaceInserted = false;
				}
				if (composeListener != null) {
					// Tells the compose listener whether the field now holds any text.
					composeListener.onTextChanged(getEditableText().length() > 0 ? true : false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count,
				int after) {
			this.after = after;
			this.count = count;
			this.start = start;
			// Kept so afterTextChanged can tell a deletion from an insertion.
			previousText = charSequence.toString();
			
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before,
				int count) {		
			// Reacts only to a single typed character: a space triggers link detection in
			// hyperlink mode, and any such character resets the adapter's items.
			if (before == 0 && count == 1) {
				boolean isSpace = charSequence.charAt(start) == ' ';
				if (isSpace) {
					if (isHyperLink()) {
						linkifyText();
					}
				}
				if (items != null) {
					adapter.setItems(items);
				}
			}
		}
	};

	/**
	 * Finds the ListPopupWindow of AutoCompleteTextView through reflection, since the
	 * field is not accessible otherwise, and keeps a reference to it.
	 */
	private void initPopupWindow() {

		try {
			Class<?> clazz = AutoCompleteTextView.class;

	        Field [] fields = clazz.getDeclaredFields();

	        Field popupField = null;
	        for(Field field : fields){
	            if(field.getType().equals(ListPopupWindow.class)){
	                popupField = field;
	                break;
	            }   
	        }

	        // Now that we have the field as a reference,
	        // percolate this up for secondary usage throughout the class
	        popupField.setAccessible(true);
	        // Reads the field's value on this view instance, giving the same dropdown the
	        // autocomplete logic uses.
	        popupWindow = (ListPopupWindow) popupField.get(this);
	        // NoSuchMethodError is ignored so the setup continues on platforms that lack
	        // setDropDownGravity.
	        try {
	            popupWindow.setDropDownGravity(Gravity.CENTER_HORIZONTAL);
	        } catch (NoSuchMethodError e3) {
	        }
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Mirrors the expand condition in onFilterApplied: collapses only if the view
					// was expanded and the cursor is past the fourth line.
					if(getMaxLines() > 4 && ZMultiAutoCompletionView.this.isExpanded && getCurrentCursorLine() > 3){
						collapse(ZMultiAutoCompletionView.this);
					}
					
				}
			});
			popupField.setAccessible(true);
		} catch (Exception e) {
		
		}
	}

	/**
	 * Returns one Item per non-link TokenSpan, carrying start, end, covered text, zuid, name (the
	 * email) and type. The display name is the span's text, or an empty string when the span has
	 * no text, which holds for spans made by terminateToken and setSpan.
	 */
	public ArrayList<Item> getSpanStream() {
		
		ArrayList<Item> mentionItems = new ArrayList<>();
		try {
			// The copy is only used to list the spans; it holds the same span objects, so their
			// positions are read from the live editable.
			SpannableStringBuilder ssb = new SpannableStringBuilder(getEditableText());
			int end = ssb.length();
			TokenSpan[] tokenSpans = ssb.getSpans(0, end, TokenSpan.class);
			for (TokenSpan tokenSpan : tokenSpans) {
				int startIndex = getEditableText().getSpanStart(tokenSpan);
				int endIndex = getEditableText().getSpanEnd(tokenSpan);
				int type = ((TokenSpan) tokenSpan).getType();
				if(tokenSpan.getType() != RecipientKind.LINK.getType()){
					String displayName = null;
					displayName = tokenSpan.getText() != null ? tokenSpan
							.getText() : new String();
					mentionItems.add(new Item(startIndex, endIndex, getEditableText()
							.toString().substring(startIndex, endIndex), tokenSpan
							.getZuid(), tokenSpan.getName(), type, displayName));
				}
			
				
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		return mentionItems;
	}

	/**
	 * For each match, the span check skips matches already covered by a LINK span with identical
	 * text. The match is skipped as a mention when it equals a name in emails (case ignored) and
	 * also appears in their comma-joined form. Each new LINK span is applied by calling setText,
	 * and the match text is queued in pendingTokens.
	 */
	private final void linkifyMatches(Spannable text, Pattern pattern) {
		try {

			Matcher m = pattern.matcher(text);
			boolean isNotAnEmail = true;
			while (m.find()) {
				boolean isOverlapping = false;
				int startPos = m.start();
				int endPos = m.end();
				// Rebuilt from the live text on every match, so spans added for earlier matches
				// are present when the next one is checked.
				SpannableStringBuilder ssb = new SpannableStringBuilder(getEditableText());
				setMovementMethod(LinkMovementMethod.getInstance());
				TokenSpan[] toBeRemovedSpans = ssb.getSpans(0, ssb.length(), TokenSpan.class);
				for (TokenSpan tokenSpan : toBeRemovedSpans) {
					int startIndex = getEditableText().getSpanStart(tokenSpan);
					int endIndex = getEditableText().getSpanEnd(tokenSpan);
					if(startIndex <= startPos 
							&& endIndex > startPos){
						if (((TokenSpan) tokenSpan).getType() == RecipientKind.LINK.getType() && TextUtils.equals(((TokenSpan) tokenSpan).getText(), text.subSequence(startPos, endPos))) {
							isOverlapping = true;
						}
					}

				}		
				for (String email : emails) {
					if (email.equalsIgnoreCase(text.subSequence(startPos, endPos).toString())) {
						isNotAnEmail = false;
					}
				}

				
				String emailJSON = MailUtils.joinWithComma(emails);

				if (!emailJSON.contains(text.subSequence(startPos, endPos).toString())) {
					isNotAnEmail = true;
				}


				if (!isOverlapping && isNotAnEmail) {
					TokenSpan span = new TokenSpan();
					span.setComment(isComment);
					span.setType(RecipientKind.LINK.getType());
					String text2 = text.subSequence(startPos, endPos).toString();
					span.setText(text2);
					try {
						ssb.setSpan(span, Integer.valueOf(startPos), Integer.valueOf(endPos), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
					
						e.printStackTrace();
					}
					setText(ssb,
							TextView.BufferType.SPANNABLE);
					pendingTokens.add(text.subSequence(startPos, endPos).toString());
				}
			}
			// Only when no preview is on display is a fetch for the queued tokens started.
			if(link == null){
				addPendingTokens();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
	
	private void fetchLink(String url){
		// Recorded before the request, so addPendingTokens will not ask again for the same URL.
		// Failure and error callbacks do nothing, so no preview appears.
		searchQuery = url;
		StreamsApi2.getInstance().fetchLinkDetails(url, new ApiCallback<SelectableItem>() {
			
			@Override
			public void onFailure(StreamsException exception) {
		
				
			}

			@Override
			public void onSuccess(SelectableItem t) {
				if (t != null) {
					displayLink(t);
				}
				
			}

			@Override
			public void onError(VolleyError error) {
	
				
			}
		});
	}
	
	/**
	 * Shows the fetched preview; closing it calls resetLink, and choosing another image stores its
	 * URL for getLinkImageUrl.
	 */
	private void displayLink(SelectableItem link) {
		this.link = link;
		this.linkView.bindItem(link);
		this.linkView.setLinkListener(new LinkView.LinkListener() {
			
			@Override
			public void onCloseRequested(String url) {
				if(url == null){
					addedTokens.add(url);
				}
				resetLink();
			}

			@Override
			public void onImageChanged(String url) {
				linkImageUrl = url;
				
			}
		});
		
		this.linkView.setVisibility(VISIBLE);
	}
	
	public SelectableItem getLink(){
		return link;
	}
	
	public String getLinkImageUrl(){
		return linkImageUrl;
	}
	
	/**
	 * Walks pendingTokens in set order, marking each unseen token as added, and fetches the first
	 * token that differs from searchQuery, then stops. Tokens after the break stay unmarked, so a
	 * later call can fetch them. For pending {u1, u2}, only u1 is fetched now.
	 */
	private void addPendingTokens(){
		Iterator<String> iterator = pendingTokens.iterator();
		while(iterator.hasNext()){
			String token = iterator.next();
			
			if(!addedTokens.contains(token)){
				addedTokens.add(token);
				if(link == null && !searchQuery.equalsIgnoreCase(token)){
					fetchLink(token);
					break;
				}
			}
		}
	}

	private SpannableString spannedText;

	public int cursorPosition = -1;
	int mentionStart = -1;
	int mentionEnd = -1;
	int mentionCursor = -1;
	int mentionCount = 0;

	/**
	 * Static, so it is shared between the tokenizer that sets it and the watcher that reads and
	 * clears it.
	 */
	private static boolean spaceInserted;

	/**
	 * Runs the URL pass and then the email pass over one snapshot. Both passes replace the text
	 * through setText, which keeps the characters but moves the cursor, so the saved selection end
	 * is restored afterwards.
	 */
	public void linkifyText(){
		int cursorPosition2 = getSelectionEnd();
		spannedText = new SpannableString(getEditableText());
		linkifyMatches(spannedText, urllinkpattern);
		linkifyMatches(spannedText, emailPattern);
		setSelection(cursorPosition2);

	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
		final InputConnection ic = super.onCreateInputConnection(editorInfo);
		// Wraps the keyboard connection so that a backspace can delete a whole mention instead of
		// one character.
		return new TokenInputConnection(ic, true);
	}
	/**
	 * True when the cursor lies after the first character of a non-link span and no further than
	 * its end. A span of several words also claims the character after it: "Ann Lee" at 3..10
	 * counts up to 11, so cursor 11 gives true and cursor 4 gives false.
	 */
	public boolean hasTokenAtCursor() {

		SpannableStringBuilder ssb = new SpannableStringBuilder(getEditableText());
		TokenSpan[] spans = ssb.getSpans(0, ssb.length(), TokenSpan.class);
		try {
			for (TokenSpan span : spans) {
				int spanStart = getEditableText().getSpanStart(span);
				int spanEnd = getEditableText().getSpanEnd(span);
				String word = getEditableText().subSequence(spanStart, spanEnd).toString();
				int length = word.split("\\s+").length;
				if (length > 1) {
					spanEnd += 1;
				}

				if ((spanStart + 1) < getSelectionStart()) {
					if (spanEnd >= getSelectionStart()) {
						if(span.getType() != RecipientKind.LINK.getType()){
							return true;
						}
					
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	private class TokenInputConnection extends InputConnectionWrapper {

		public TokenInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// A single backspace from the keyboard next to a token is turned into DEL key events,
			// so sendKeyEvent can delete the whole token.
			if (beforeLength == 1 && afterLength == 0) {
				if (hasTokenAtCursor()) {

					int startEnd[] = getStartandEnd();
					
					String text = getText().subSequence(startEnd[0], Math.min(startEnd[1], getText().length())).toString();
					
					boolean sentDel = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_DEL));
					boolean sentDel2 = sentDel && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_DEL));

					return sentDel2;
				}
			}
			return super.deleteSurroundingText(beforeLength, afterLength);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				// Consumes the key when a token was removed; otherwise normal deletion happens.
				if (removeTokenAtCursor()) {
					return true;
				}
			}

			return super.sendKeyEvent(event);
		}

	};

	/**
	 * Applies the same cursor test as hasTokenAtCursor and returns that span's range, including
	 * the extra character for multi-word spans, or {-1, -1} when there is no match.
	 */
	public int[] getStartandEnd() {
		SpannableStringBuilder ssb = new SpannableStringBuilder(getEditableText());
		TokenSpan[] spans = ssb.getSpans(0, ssb.length(), TokenSpan.class);
		try {
			for (TokenSpan span : spans) {
				int spanStart = getEditableText().getSpanStart(span);
				int spanEnd = getEditableText().getSpanEnd(span);
				String word = getEditableText().subSequence(spanStart, spanEnd).toString();
				int length = word.split("\\s+").length;
				if (length > 1) {
					spanEnd += 1;
				}
				if ((spanStart + 1) < getSelectionStart()) {
					if (spanEnd >= getSelectionStart()) {
						if(span.getType() != RecipientKind.LINK.getType()){
							return new int[]{spanStart, spanEnd};
						
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new int[]{-1, -1};
	}

	/**
	 * Uses the same test as hasTokenAtCursor, but deletes only spanStart..spanEnd. The extra
	 * character a multi-word token claims is used for the cursor test and is left in the text.
	 */
	public boolean removeTokenAtCursor() {

		SpannableStringBuilder ssb = new SpannableStringBuilder(getEditableText());
		TokenSpan[] spans = ssb.getSpans(0, ssb.length(), TokenSpan.class);
		try {
			for (TokenSpan span : spans) {
				int spanStart = getEditableText().getSpanStart(span);
				int spanEnd = getEditableText().getSpanEnd(span);
				char[] textBefore = getText().subSequence(spanStart, spanEnd).toString().toCharArray();
				String word = getText().subSequence(spanStart, spanEnd).toString();
				int length = word.split("\\s+").length;
				// A multi-word token also owns the character after it
				int tokenEnd = -1;
				if (length > 1) {
					tokenEnd = spanEnd + 1;
				}
				if ((spanStart + 1) < getSelectionStart()) {
					if (tokenEnd == -1) {
						tokenEnd = spanEnd;
					}
					if (tokenEnd >= getSelectionStart()) {
						if (span.getType() != RecipientKind.LINK.getType()) {
							getText().removeSpan(span);
							getEditableText().replace(spanStart, spanEnd, new String());
							return true;
						}
						
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void attachDropDown(ImageView view, View buttonBar) {
		setViews(view, buttonBar);
	}
	
	/**
	 * Hides and clears the preview so the next link can be fetched; addedTokens is kept, so links
	 * already handled are not fetched again.
	 */
	public void resetLink(){
		this.linkView.setVisibility(GONE);
		this.link = null;
		searchQuery = new String();
		linkImageUrl = null;
	}

	/**
	 * Builds the lookup ids from allEmails, moving entries already in selectedTokens to the end.
	 * Outside comment mode those entries are also removed from selectedTokens, as is the group id.
	 * Unless skipReload is set, items are reloaded from ContactStore, selected contacts are
	 * dropped from them, and the group is appended. The adapter is then set again.
	 */
	public void setList(boolean skipReload) {
		ArrayList<String> mentionIds = new ArrayList<>();
		ArrayList<String> selected = this.selectedTokens;
		Group2 group = selectedContact;
		int removedCount = 0;
		boolean addGroup = true;
		// A group that is already selected is not appended again, except in comment mode.
		if (group != null && selected.contains(String.valueOf(group.getGroupId()))) {
			if (!isComment) {
				selected.remove(String.valueOf(selectedContact.getGroupId()));
			}
			addGroup = false;
		}
		try {
			for (String email : allEmails) {
				if (selected.contains(email)) {
					if (!isComment) {
						selected.remove(email);
					}
					continue;
				}
				mentionIds.add(email);
			}
			mentionIds.addAll(mentionIds.size(), selected);
			if (!skipReload) {
				items = isComment ? useGroupIds ? (ArrayList<T>) ContactStore.getContactsForZuids(groupIds, false)
						: (ArrayList<T>) ContactStore.getContactsByZuids(MailUtils.splitCsv(groupIds))
						: (ArrayList<T>) ContactStore.getContactsForZuids(MailUtils.joinWithComma(mentionIds), false);
			}
			ArrayList<T> toBeRemoved = new ArrayList<>();
			// The break fires once the count reaches the number of selected tokens, so at most
			// that many plus one items are collected.
			if (!this.selectedTokens.isEmpty() && !isComment) {
				for (T item : this.items) {
					if (!(item instanceof Contact) || !this.selectedTokens.contains(String.valueOf(((Contact) item).getKey()))) {
						continue;
					}
					toBeRemoved.add(item);
					if (removedCount == this.selectedTokens.size()) {
						break;
					}
					removedCount++;
				}
				this.items.removeAll(toBeRemoved);
			}
			if (selectedContact != null) {
				// The group is added only when its id is not the current user's ZUID; in that case
				// currentZuid also follows it.
				if (!String.valueOf(selectedContact.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
					currentZuid = String.valueOf(selectedContact.getGroupId());
					if (addGroup) {
						items.add((T) selectedContact);
					} else if (isComment) {
						items.add((T) selectedContact);
					}
				}
			} else {
				currentZuid = null;
			}
			adapter.setItems(items);
			setAdapter(adapter);
			postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the entire text with the contact's last name wrapped in a mention span and moves
	 * the cursor to the end.
	 */
	public void setSpan(Contact contact) {
		TokenSpan span = new TokenSpan();
		span.setComment(isComment);
		span.setZuid(String.valueOf(contact.getKey()));
		span.setName(contact.getEmail());
		span.setSource(contact.getLastName());
		SpannableStringBuilder ssb = new SpannableStringBuilder(contact.getLastName());
		span.refreshDrawState();
		ssb.setSpan(span, 0, contact.getLastName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(ssb, TextView.BufferType.SPANNABLE);
		setSelection(getText().length());
	}

	public class AtTokenizer implements MultiAutoCompleteTextView.Tokenizer {
		@Override
		public int findTokenStart(CharSequence text, int cursor) {
			// Walks back to the character right after the nearest '@' before the cursor.
			int i = cursor;
			while (i > 0 && text.charAt(i - 1) != '@') {
				i--;
			}	
			if(text.toString().lastIndexOf('@') != -1){
				// When the text ends with '@', the token starts at the '@' itself, e.g. "hi @"
				// returns 3.
				if(text.toString().lastIndexOf('@') == text.length() - 1){
					mentionIndex = text.toString().lastIndexOf('@');return text.toString().lastIndexOf('@');

				}
			}
			if(i > 0 && text.charAt(i - 1) == '@'){
				// mentionIndex records the '@' just before the token, which afterTextChanged
				// later replaces. For example, "hi @an" with the cursor at 6 gives mentionIndex 3
				// and returns 4.
				mentionIndex = i - 1;
				return i;
			}
			else {
				// No '@' before the cursor: returning the cursor gives an empty token, so nothing
				// is offered for completion.
				while (i < cursor && text.charAt(i) == ' ') {
					i++;
				}
				text.toString().lastIndexOf(' ');
				return cursor;
			}
		}

		@Override
		public int findTokenEnd(CharSequence text, int cursor) {
		
			int i = cursor;
			int len = text.length();

			while (i < len) {
				if (  text.charAt(i) =='@') {
					return i;
				} else {
					i++;
				}
			}

			return len;
		}

		@Override
		public CharSequence terminateToken(CharSequence text) {
			TokenSpan span = new TokenSpan();
			span.setComment(isComment);
			boolean isGroup = GroupRepository.isInGroupList(text.toString());
			if(isGroup){
				Group2 g = GroupRepository.getGroupById(text.toString());
				text = g.getTitle();
				span.setZuid(g.getGroupId());
				span.setName(new String());
			}else{
				try {
					Contact contact = ContactStore.getContactByColumn("ZUID", text.toString());
					text = contact.getLastName();
					emails.add(contact.getLastName());
					span.setZuid(String.valueOf(contact.getKey()));
					span.setSource(contact.getLastName());
					span.setName(contact.getEmail());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			int i = text.length();
			while (i > 0 && text.charAt(i - 1) == ' ') {
				i--;
			}

			// Text ending in '@', ignoring trailing spaces, is returned as is, without a span.
			if (i > 0 && ( text.charAt(i - 1) == '@'|| text.charAt(i - 1) == ' ')) {
				return text;				
			} else {			

				if (text instanceof Spanned) {

					SpannableStringBuilder sp = new SpannableStringBuilder();
				
					TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
							Object.class, sp, 0);

					return sp;
				} else {
					// Plain text gets a mention span, and the flag asks afterTextChanged to
					// replace the '@' and add a space.
					spaceInserted = true;
					SpannableStringBuilder ssb = new SpannableStringBuilder(text);
					span.refreshDrawState();
					ssb.setSpan(span,0,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
					return ssb;
				}
			}
		}
	}

	/**
	 * A clickable span that holds a mention's zuid, name and type, or a link's text; clicks do
	 * nothing, and the span's only visible effect is its color.
	 */
	private static class TokenSpan extends ClickableSpan {

		String name;
		String zuid;
		String text;
		int type;
		private boolean isComment;
		String source;
		/**
		 * The last paint passed to updateDrawState, which refreshDrawState reuses.
		 */
		private TextPaint textPaint;

		public void refreshDrawState() {
			updateDrawState(textPaint);
		}

		public String getZuid() {
			return zuid;
		}

		public String getName() {
			return name;
		}

		public String getText() {
			return text;
		}

		public int getType() {
			return type;
		}

		public void setComment(boolean isComment) {
			this.isComment = isComment;
		}

		public void setZuid(String zuid) {
			this.zuid = zuid;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View view) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			textPaint = ds;
			// Color order: a link without a source uses the link color. A zuid equal to
			// currentZuid uses the group color. In comment mode, the group color applies when the
			// zuid is among the ids parsed from currentZuid; otherwise, when it is in allEmails.
			// Any other case gets the non-group color, and an exception leaves the paint
			// unchanged.
			if (RecipientKind.LINK.getType() == getType() && source == null) {
				ds.setColor(linkMentionColor);
			} else {
				if(ds != null){
					try {
						if (currentZuid != null && String.valueOf(getZuid()).equalsIgnoreCase(currentZuid)) {
							ds.setColor(groupColor);
						} else if (isComment) {
							boolean contains = Arrays.asList(MailUtils.joinWithComma(MemberJsonParser.parseZids(currentZuid)).split("\\s*,\\s*")).contains(String.valueOf(getZuid()));
							if (contains) {
								ds.setColor(groupColor);
							} else {
								ds.setColor(nonGroupColor);
							}
						} else {
							if (allEmails.contains(String.valueOf(getZuid()))) {
								ds.setColor(groupColor);
							} else {
								ds.setColor(nonGroupColor);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}
		}


	}

    /**
     * Sets the listener that afterTextChanged notifies on every edit with whether the field is
     * non-empty.
     */
    public void setTextWatcher(ZComposeView.OnTextChangeListener composeListener) {
		this.composeListener = composeListener;
		
	}
}
