/*
 * Shows one post and its comment thread inside CommentsActivity, reading the post from the local
 * GROUP_WALL table and its comments from the COMMENTS table into a CommentsAdapter. The options
 * menu is rebuilt from the post's type, the current user's zuid and whether the thread mail pager
 * is showing. Each action either opens another screen or calls StreamsApi2 and then rereads the
 * stored flag. The adapter reaches back through CommentsHost callbacks that read footerPending and
 * privatePending, and its reply and delete actions arrive through CommentActionListener.
 * onActivityCreated wires the views and adapter first, and setEntity later fills the header rows.
 */
package com.zoho.mail.streams.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.MoreActionsEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.common.dialog.DialogBase;
import com.zoho.mail.streams.compose.PANStatusActivity;
import com.zoho.mail.streams.compose.PANTaskActivity;
import com.zoho.mail.streams.compose.mail.MailActivity;
import com.zoho.mail.streams.edit.NotesEditActivity;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import app.feed.Account2;
import app.feed.Attachment2;
import app.feed.Feed;
import app.feed.Folder;
import app.feed.Group2;
import app.feed.Message2;
import app.feed.Note;
import app.feed.TimelineEntity;

import listeners.CommentActionListener;
import app.feed2.FeedViewHolder;
import app.feed3.CommentStore;
import app.feed3.GroupRepository;
import app.feed3.MailParser;
import app.feed3.TagUtils;
import app.attachments.FilePathResolver;
import app.files.DimenUtils;
import app.files.LoadingState;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.TextUtils2;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.StreamsRequests;
import app.store.StreamDatabaseHelper;
import app.ui.AnalyticsTracker;
import app.ui.AppConfig;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;
import app.ui.attrs.StyleableAttrs;
import streams.preference.EncryptedPrefs;
import streams.preference.StreamsPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply, private reply and delete actions raised inside the list land in the CommentActionListener
 * methods below, because initAdapter passes this fragment to adapter.setActionListener.
 */
public class CommentsFragment extends Fragment implements CommentActionListener {

	/**
	 * The composer carries the reply target in replyComment and the addressee in privateZuid.
	 * Callers set both, plus a type, before showKeyboard, so a send goes to the intended comment
	 * and person.
	 */
	protected WriteCommentsView composer;
	private RecycleLoaderView stateView;
	/**
	 * Built once by initAdapter. Row 0 holds the post header and row 1 the timeline, which is why
	 * setEntity, showTimeline and removeCommentItem refresh those positions.
	 */
	public CommentsAdapter adapter;
	/**
	 * The post being shown, assigned only in setEntity. It stays null until loadEntityFromDb finds
	 * the row, so menu, delete and toggle paths test it before use.
	 */
	private Note entity;
	private Group2 group;
	/**
	 * Answered to the adapter through hasMore(). updateListFooter sets it while fewer comments are
	 * loaded than getCommentTotal() and clears it once the counts match; reloadComments also
	 * clears it.
	 */
	public boolean footerPending;
	/**
	 * Snapshot of the pager's mail and its key, taken on each pull to refresh so that
	 * syncMailContent can hand them back to the activity after the reload.
	 */
	public Message2 mailContent;
	public int mailContentKey;
	/**
	 * Answered to the adapter through isLoading(). loadPreviousComments sets it before asking the
	 * activity for an older page and ignores further requests while it is true; setLoadingView
	 * writes it from outside.
	 */
	public boolean privatePending;
	private RecyclerView recycler;
	/**
	 * True from a pull to refresh until the next loadEntityFromDb. That method then skips
	 * activity.loadAllComments, so the refresh does not request every comment again, and clears
	 * the flag.
	 */
	public boolean refreshing;

	public SwipeRefreshLayout swipeRefresh;
	/**
	 * Connectivity as last known here: seeded by NetworkUtils.isOnline() and then updated by
	 * networkReceiver. The delete, comment access, invites and watch actions check it before
	 * contacting the server.
	 */
	private boolean connected;
	/**
	 * While this pager is visible the fragment is in mail selection mode: onPrepareOptionsMenu
	 * hides most actions and shows only action_select, and pull to refresh is disabled.
	 */
	private ThreadMailPagerView mailPager;

	/**
	 * Set in onActivityCreated by casting the host; the code below calls CommentsActivity loaders,
	 * caches and fields through it.
	 */
	CommentsActivity activity;
	/**
	 * Receives connectivity broadcasts while the fragment is started (see onStart and onStop). It
	 * passes the connected state of the networkInfo extra to setConnected, which redraws the list
	 * and refetches the post on reconnect.
	 */
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
			boolean isConnected = info.isConnected();

			setConnected(isConnected);
		}
	};

	/**
	 * Registered as a field initializer because activity result launchers must be registered
	 * before the fragment is created. The picker returns a Uri, or null when nothing is chosen,
	 * and both go to onAttachmentPicked.
	 */
	ActivityResultLauncher<PickVisualMediaRequest> mediaPicker =
		registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> onAttachmentPicked(uri));

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_comments, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached here (attachToRoot false) because the fragment manager adds
		// the returned view itself; onActivityCreated later looks up views inside it.
		return inflater.inflate(R.layout.fragment_details_comments, container, false);
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		TypedArray a = activity.obtainStyledAttributes(attrs, StyleableAttrs.fragmentAttrs);
		a.getText(0);
		a.recycle();
	}

	/**
	 * Gives the fragment an empty arguments Bundle up front. The getArguments() reads and writes
	 * for attach_open, detailspopulateType and task_title then find a Bundle even when the creator
	 * passed none.
	 */
	public CommentsFragment() {
		setArguments(new Bundle());
	}

	/**
	 * Called by the adapter when the first comment appears; the loader rows are then redrawn.
	 */
	@Override
	public void onFirstComment() {
		removeLoaderItems();
	}

	/**
	 * Runs on each invalidateOptionsMenu, so every visibility and title is recomputed from the
	 * current entity, the current user's zuid and the pager state. Nothing changes while entity is
	 * null, and an exception leaves items as they were already set. Titles pass through
	 * TextUtils2.toSpannable before visibility is decided.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		try {
			boolean isVisible;
			// True while the thread mail pager covers the list. Each action below combines its own
			// rule with the negation of this flag, and action_select shows only in this state.
			boolean selection_onWriteReply = mailPager != null
					&& mailPager.getVisibility() == View.VISIBLE;

			if (entity != null) {
				menu.findItem(R.id.action_delete).setTitle(TextUtils2.toSpannable(getContext(), menu.findItem(R.id.action_delete).getTitle()));
				// Delete follows isShowInvite() on top of the selection-mode check.
				isVisible = !selection_onWriteReply && entity.isShowInvite();
				menu.findItem(R.id.action_delete).setVisible(isVisible);

				menu.findItem(R.id.action_tag).setTitle(TextUtils2.toSpannable(getContext(), menu.findItem(R.id.action_tag).getTitle()));
				isVisible = !selection_onWriteReply;
				menu.findItem(R.id.action_tag).setVisible(isVisible);

				menu.findItem(R.id.action_edittasks).setTitle(TextUtils2.toSpannable(getContext(), menu.findItem(R.id.action_edittasks).getTitle()));
				// Editing a task needs type 3 and the current user's zuid equal to the owner's
				// zuid. This compares case sensitively with equals, unlike the equalsIgnoreCase
				// checks further down.
				isVisible = !selection_onWriteReply &&
						entity.getTypeInt() ==3 &&
						SSOManager.INSTANCE.getCurrentUser().getZuid().equals(entity.getOwnerZuid());
				menu.findItem(R.id.action_edittasks).setVisible(isVisible);

				menu.findItem(R.id.action_watch_unwatch).setTitle(TextUtils2.toSpannable(getContext(), menu.findItem(R.id.action_watch_unwatch).getTitle()));
				// The title flips with isWatching(). After toggleWatch rereads the stored value
				// and invalidates the menu, this item names the opposite action.
				menu.findItem(R.id.action_watch_unwatch).setTitle(entity.isWatching() ? getResources().getString(R.string.unwatch): getResources().getString(R.string.watch));
				isVisible = !selection_onWriteReply;
				menu.findItem(R.id.action_watch_unwatch).setVisible(isVisible);

				menu.findItem(R.id.action_perma_link).setVisible(!selection_onWriteReply);

				menu.findItem(R.id.action_perma_link).setTitle(TextUtils2.toSpannable(getContext(), menu.findItem(R.id.action_perma_link).getTitle()));
				menu.findItem(R.id.action_perma_link).setTitle(TextUtils2.toSpannable(getContext(), menu.findItem(R.id.action_perma_link).getTitle()));

				menu.findItem(R.id.action_forward).setTitle(TextUtils2.toSpannable(getContext(),menu.findItem(R.id.action_forward).getTitle()));

				menu.findItem(R.id.action_deep_linking).setTitle(TextUtils2.toSpannable(getContext(),menu.findItem(R.id.action_deep_linking).getTitle()));
				menu.findItem(R.id.action_deep_linking).setVisible(!selection_onWriteReply && canDeepLink());

				// Forward is decided by the group id matching the current zuid, treated as the
				// user's own stream. A pinned post counts as own, but types 1, 2, 4 and 10 are
				// then excluded. Example: a pinned type 3 post in another group shows Forward,
				// while a type 2 note in the user's own stream does not.
				String targetZuid = entity.getGroupId();
				String currentZuid = SSOManager.INSTANCE.getCurrentUser().getZuid();

				boolean isSelfStream = targetZuid.equalsIgnoreCase(currentZuid);
				if (entity.isPinned()) {
					isSelfStream = true;
				}

				if (entity.getTypeInt() == 2 || entity.getTypeInt() ==4
						|| entity.getTypeInt()  == 1 || entity.getTypeInt()  == 10) {
					isSelfStream = false;
				}

				menu.findItem(R.id.action_forward).setVisible(!selection_onWriteReply &&
						isSelfStream);

				menu.findItem(R.id.action_private_comment).setTitle(TextUtils2.toSpannable(getContext(), menu.findItem(R.id.action_private_comment).getTitle()));
				// First pass: the item shows for someone else's post whose remark text is present
				// but empty, or whenever isCommentsAllowed() is set.
				isVisible =
						(!entity.getOwnerZuid().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) &&
						entity.getRemark() != null && entity.getRemark().length() <= 0)|| entity.isCommentsAllowed();
				menu.findItem(R.id.action_private_comment).setVisible(!selection_onWriteReply && isVisible);

				// The second pass wins. The item is hidden for the owner, once any comment is
				// loaded, or when isCommentsAllowed() is false.
				if (entity.getOwnerZuid().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())
						|| adapter.getComments().size() > 0 || !entity.isCommentsAllowed()) {
					menu.findItem(R.id.action_private_comment).setVisible(false);
				}

				menu.findItem(R.id.action_comment_access).setTitle(TextUtils2.toSpannable(getContext(),menu.findItem(R.id.action_comment_access).getTitle()));
				try{
					// Only the owner gets the comment access toggle. Its title offers disabling
					// when isCommentsAllowed() is true and enabling otherwise.
					isVisible = (entity.getOwnerZuid().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()));
					if (isVisible) {
						composer.setVisibility(View.VISIBLE);
					}
					else {
						composer.setVisibility(View.GONE);
					}
					menu.findItem(R.id.action_comment_access).setTitle(entity.isCommentsAllowed() ? getResources().getString(R.string.disable_comments) : getResources().getString(R.string.enable_comments));
					// This overrides the owner check above, so the composer ends up visible
					// exactly when isCommentsAllowed() is true.
					composer.setVisibility(entity.isCommentsAllowed() ? View.VISIBLE : View.GONE);
					menu.findItem(R.id.action_comment_access).setVisible((!selection_onWriteReply && isVisible));
				} catch (Exception e) {
					e.printStackTrace();
					menu.findItem(R.id.action_comment_access).setVisible(false);
					// If the owner lookup throws, both the toggle and the composer are hidden.
					composer.setVisibility(View.GONE);
				}
				menu.findItem(R.id.action_allow_invites).setTitle(TextUtils2.toSpannable(getContext(),menu.findItem(R.id.action_allow_invites).getTitle()));
				try {
					// Only the owner sees the invitees toggle. Its title offers allowing invitees
					// when isQuoteFlag() is true and denying them otherwise, matching the flag
					// that toggleInvites stores.
					isVisible = entity.getOwnerZuid().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid());

					menu.findItem(R.id.action_allow_invites).setTitle(entity.isQuoteFlag() ? getResources().getString(R.string.allow_invitees) : getResources().getString(R.string.deny_invitees));
					entity.setQuoteFlag(entity.isQuoteFlag());
					menu.findItem(R.id.action_allow_invites).setVisible(!selection_onWriteReply && isVisible);
				} catch (Exception e) {
					e.printStackTrace();
					menu.findItem(R.id.action_allow_invites).setVisible(false);
				}
				menu.findItem(R.id.action_deep_linking).setTitle(TextUtils2.toSpannable(getContext(),menu.findItem(R.id.action_deep_linking).getTitle()));
				boolean deepLinking = !selection_onWriteReply  &&
						canDeepLink();
				menu.findItem(R.id.action_deep_linking).setVisible(deepLinking );

				menu.findItem(R.id.action_select).setTitle(TextUtils2.toSpannable(getContext(),menu.findItem(R.id.action_select).getTitle()));
				// Edit notes follows canEditNotes alone, without the selection-mode check, while
				// action_select shows only in selection mode.
				menu.findItem(R.id.action_editnotes).setVisible(canEditNotes());
				menu.findItem(R.id.action_select).setVisible(selection_onWriteReply);

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Deep linking needs all three conditions: the current user owns the post, the post is type 1,
	 * and the deeplink preference in EncryptedPrefs is active.
	 */
	private boolean canDeepLink() {
		boolean result = true;
		try{
			String currentUserId = SSOManager.INSTANCE.getCurrentUser().getZuid();
			result = entity.getOwnerZuid().equalsIgnoreCase(currentUserId) &&
					entity.getTypeInt() == 1 &&
					EncryptedPrefs.instance.isDeeplinkActive();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Note editing is offered when the current user owns a type 2 post; any other owner or type
	 * sets the result to false.
	 */
	private boolean canEditNotes() {
		boolean result = true;
		try {
			if (entity.getOwnerZuid().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())
					&& entity.getTypeInt() == 2) {
				return result;
			}
			result = false;
		} catch (Exception e) {

		}
		return result;
	}

	public ThreadMailPagerView getThreadMailPager() {
		return mailPager;
	}


	/**
	 * The keyboard is hidden before any action runs. Each case works on the current entity,
	 * exceptions anywhere in the switch are swallowed, and the method returns super's result for
	 * every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if(getActivity() != null){
				DimenUtils.hideKeyboard(getActivity());
			}
			switch (item.getItemId()) {
				case R.id.action_delete:
					try{
						if (entity != null) {
							// The label inserted into the delete_post message depends on the type:
							// 1 mail, 2 note, 3 task, 4 event, 6 message, 10 bookmark. Any other
							// type keeps the default message label. Example: a type 4 post gives
							// the delete_post text formatted with the event string.
							String type = getResources().getString(R.string.message);
							switch (entity.getTypeInt()) {
								case 1: {
									type = getResources().getString(R.string.mail);
									break;
								}
								case 2: {
									type = getResources().getString(R.string.note);
									break;
								}
								case 3: {
									type = getResources().getString(R.string.task);
									break;
								}
								case 4: {
									type = getResources().getString(R.string.event);
									break;
								}
								case 6: {
									type = getResources().getString(R.string.message);
									break;
								}
								case 10: {
									type = getResources().getString(R.string.bookmark);
									break;
								}
							}


							DialogBase.Builder builder = new DialogBase.Builder(getActivity())
									.setTitle(getResources().getString(R.string.delete))
									.setMessage(String.format(
											getResources().getString(R.string.delete_post),
											type))
									.setPositiveButton(getResources().getString(R.string.Ok), new DialogBase.PositiveListener() {
										@Override
										public void onClick(final Dialog  dialog) {
											try{
												// Hides the soft keyboard from whatever view holds
												// focus. If nothing is focused the lookup throws and
												// is only logged, and the delete still proceeds.
												InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
												imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
											}catch (Exception ex){
												ex.printStackTrace();
											}
											// Online deletes run after a 500 ms delay and read the
											// entity at that moment. A type 3 post with a parent
											// id is deleted through its parent id. Otherwise the
											// post's own id, getTitleText(), the value used as
											// postId across this class, is passed for both
											// arguments. The dialog is dismissed afterwards.
											// Offline, the dialog stays open and a noInternet
											// snackbar shows.
											if (isConnected(CommentsFragment.this)) {
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														if (getEntity(CommentsFragment.this).getTypeInt() == 3
																&& !TextUtils2.isEmptyText(getEntity(CommentsFragment.this).getParentId())) {
															activity.deletePost(getEntity(CommentsFragment.this).getParentId(), getEntity(CommentsFragment.this).getTitleText());
														}
														else {
															activity.deletePost(getEntity(CommentsFragment.this).getTitleText(), getEntity(CommentsFragment.this).getTitleText());
														}
														dialog.dismiss();
													}
												}, 500);
											}
											else {
												try{
													Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
												} catch (Exception eex){

												}
											}
										}
									}).setNegativeButton(getResources().getString(R.string.cancel),
											new DialogBase.NegativeListener() {
												@Override
												public void onClick(Dialog dialog) {
													dialog.dismiss();
												}
											})
									.setCancelable(true);
							builder.create().show();
						}
					}catch(Exception e){
						Logger2.INSTANCE.logDebug("exception for delete","delete case for more options" + e, null);
					}
					break;
				// Both toggles record an analytics event first, then need connectivity and a
				// loaded entity; offline they only show the noInternet snackbar.
				case R.id.action_comment_access:
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.comments_permission);
					if (connected) {
						if (entity != null) {
							toggleComments();
						}

					} else {
						Snackbar.make(getActivity().findViewById( android.R.id.content),  getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
					}
					break;
				case R.id.action_allow_invites:
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.invitees_permission);
					if (connected) {
						if (entity != null) {
							toggleInvites();
						}

					} else {
						Snackbar.make(getActivity().findViewById( android.R.id.content),  getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
					}
					break;
				// Leaves mail selection mode: the pager hides, pull to refresh returns, the menu
				// is rebuilt, and the mail chosen in the pager becomes the activity's current
				// post. Its HTML content is stored on the entity through setGroupRef, and the
				// activity's loading view moves to the pager's mail key.
				case R.id.action_select: {
					mailPager.setVisibility(View.GONE);
					swipeRefresh.setEnabled(true);
					getActivity().invalidateOptionsMenu();
					activity.currentPost = mailPager.getMailContent();

					try {
						if (activity.entity != null) {
							activity.entity.setGroupRef(activity.currentPost.getHtmlContent().toString());
						}

						if (activity.loadingView != null) {
							activity.loadingView.showLoading();
							activity.loadingView.hideLoading();
							activity.loadingView.setProgress(mailPager.getMailContentKey());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				}
				// Sets the title to Edit Task, then asks the activity to show the comments
				// fragment again through refreshActivity.
				case R.id.action_edittasks: {
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.edit_used);
					((CommentsActivity) getActivity()).setTitleText("Edit Task");
					refreshActivity();
					break;
				}
				// Opens the note editor with the note record's fields. The colour code travels as
				// getUnreadCount() and the hex as getSessionId(), the same fields that
				// updateEntityDetails writes back. The activity starts it with request code 1111,
				// so the result arrives at CommentsActivity's onActivityResult rather than at this
				// fragment.
				case R.id.action_editnotes: {
					Account2 notesRecord = entity.getNotesRecord();
					int entityType = entity.getTypeInt();

					try{
						Intent notesIntent = new Intent(getActivity(), NotesEditActivity.class);
						notesIntent.putExtra("isPrevActivity", AppConfig.mainActivityName);
						notesIntent.putExtra("entityType", entityType);
						notesIntent.putExtra("ENTITY_ID",entity.getTitleText());
						notesIntent.putExtra("groupid", entity.getGroupId());
						notesIntent.putExtra("GROUP_NAME", entity.getMentions());
						notesIntent.putExtra("catID", entity.getSummary());
						notesIntent.putExtra("color",  notesRecord.getUnreadCount());
						notesIntent.putExtra("colorHex",  notesRecord.getSessionId());
						notesIntent.putExtra("NotesDesc", "Loading...");
						notesIntent.putExtra("NotesTitle", notesRecord.getName());
						activity.startActivityForResult(notesIntent, 1111);
					}catch(Exception e){
						Logger2.INSTANCE.logDebug("edit note Exception","notes-exception" + e, null);
					}
					break;
				}
				// Reposts the entity as a new post in the matching composer. Type 1 opens
				// MailActivity with the current mail object and passes the account id under
				// GroupWallAccID. Type 3 opens PANTaskActivity with the title. Every other type,
				// -1 included, opens PANStatusActivity with getQuoteSource() under summary. Each
				// intent carries entityId, entityType and groupId.
				case R.id.action_forward: {
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.post_as_new_used);
					if (entity != null) {
						Intent intent;
						String flagKey;
						String flagValue;

						if (entity.getTypeInt() == 1) {
							intent = new Intent(getActivity(), MailActivity.class);
							intent.putExtra("entityId", entity.getTitleText());
							intent.putExtra("entityType", entity.getTypeInt());
							intent.putExtra("groupId", entity.getGroupId());
							intent.putExtra("title", entity.getTitle());
							intent.putExtra("MailContentObject", (Parcelable) activity.getCurrentPost());
							flagKey = "GroupWallAccID";
							flagValue = entity.getAccountId();
						}
						else if (entity.getTypeInt() == 3) {
							intent = new Intent(getActivity(), PANTaskActivity.class);
							intent.putExtra("entityId", entity.getTitleText());
							intent.putExtra("entityType", entity.getTypeInt());
							intent.putExtra("groupId", entity.getGroupId());
							flagKey = "title";
							flagValue = entity.getTitle();
						}
						else if (entity.getTypeInt() == -1) {
							intent = new Intent(getActivity(), PANStatusActivity.class);
							intent.putExtra("entityId", entity.getTitleText());
							intent.putExtra("entityType", entity.getTypeInt());
							intent.putExtra("groupId", entity.getGroupId());
							flagKey = "summary";
							flagValue = entity.getQuoteSource();
						}
						else {
							intent = new Intent(getActivity(), PANStatusActivity.class);
							intent.putExtra("entityId", entity.getTitleText());
							intent.putExtra("entityType", entity.getTypeInt());
							intent.putExtra("groupId", entity.getGroupId());
							flagKey = "summary";
							flagValue = entity.getQuoteSource();
						}

						intent.putExtra(flagKey, flagValue);
						startActivity(intent);
					}
					break;
				}
				case R.id.action_tag: {
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.tag_used);
					TagUtils.showTagDialog(getActivity(), entity, null);
					break;
				}
				case R.id.action_perma_link: {
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.permalink_copied);
					// The permalink path is built from the group id, post id and type, and ends in
					// viewSelfData for the owner and viewGroupEntity for others. For group g1,
					// post p9, type 3 and a non-owner, the path ends in g1/p9/3/viewGroupEntity.
					// StreamsRequests.transformUrl rewrites the link before it goes to the
					// clipboard.
					String viewType = entity.getOwnerZuid()
							.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ?
							"viewSelfData" : "viewGroupEntity";
					String link = "https://mail."+ StreamsPrefs.getInstance().getDomain() +"/zm/#stream/"+
							entity.getGroupId()+"/"+
							entity.getTitleText()+"/"+
							entity.getTypeInt()+"/"+
							viewType;
					String transformedUrl = StreamsRequests.transformUrl(link);
					StreamsApplication.copyToClipboard(getActivity(), transformedUrl);
					ToastHelper.makeToastFromResource(getActivity(), R.string.link_copied, 0).show();
					break;
				}
				// A private comment is addressed to the post owner through openPrivateComposer.
				case R.id.action_private_comment: {
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.private_comment);
					if (entity != null) {
						openPrivateComposer();
					}
					break;
				}
				case R.id.action_watch_unwatch: {
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.watch_used);
					if (connected) {
						toggleWatch();
					} else {
						Snackbar.make(getActivity().findViewById( android.R.id.content),  getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
					}
					break;
				}
				// Sends an implicit intent with a fixed action and the post id as messageId. If no
				// installed app handles the action, startActivity throws ActivityNotFoundException
				// and the surrounding catch discards it.
				case R.id.action_deep_linking: {
					AnalyticsTracker.INSTANCE.trackEvent(MoreActionsEvents.deep_linking);
					Intent deepLinkIntent = new Intent("com.zoho.ibis.mailcontent");
					deepLinkIntent.putExtra("fromStreams",true);
					deepLinkIntent.putExtra("messageId",entity.getTitleText());
					startActivity(deepLinkIntent);
					break;
				}
			}

		} catch (Exception e) {

		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Drops any pending reply target and addresses the private comment to the post owner's zuid
	 * when an entity is loaded. It then switches the composer to type 2 and opens the keyboard.
	 */
	protected void openPrivateComposer() {
		try{
			clearComposer();

			if(entity != null){
				composer.privateZuid = entity.getOwnerZuid();
			}
			composer.setType(2);
			composer.showKeyboard();
		} catch (Exception e) {

		}
	}

	/**
	 * Adds comments that arrived after the ones shown. postIds lists the new ids, and ids already
	 * in the adapter are removed from that list, which changes the caller's list. If the only new
	 * id equals both previousLastCmntId and the adapter's first id, nothing has changed, and the
	 * method returns before touching the footer.
	 */
	protected void loadNewComments(ArrayList<String> postIds, String previousLastCmntId) {
		try {
			if (postIds != null && postIds.size() > 0) {
				ArrayList<String> currentPostIds = adapter.getPostIds();

				if(previousLastCmntId != null && postIds.size() == 1 &&
						currentPostIds.size() > 0 && previousLastCmntId.equalsIgnoreCase(postIds.get(0)) &&
						previousLastCmntId.equalsIgnoreCase(currentPostIds.get(0)) ){
					return;
				}

				for (String postId : currentPostIds) {
					if (postIds.contains(postId)) {
						postIds.remove(postId);
					}
				}

				// Builds an IN clause plus an ORDER BY CASE that ranks each id by its place in
				// postIds, so rows come back in list order. Example for ids a and b: WHEN ? THEN 1
				// WHEN ? THEN 2 is appended, and the arguments are a, b, a, b, one copy for the IN
				// placeholders and one for the CASE.
				String selection = "commentId IN ( " + MailUtils.placeholders(postIds.size()) + " ) ORDER BY CASE commentId";
				ArrayList<Feed> results = new ArrayList<>();

				if (postIds.size() > 0) {
					int i = 0;

					while (i < postIds.size()) {
						i++;
						selection += " WHEN ? THEN " + i;
					}

					selection += " END , commentId";
					String[] temp = postIds.toArray(new String[postIds.size()]);
					temp = MailUtils.concatArrays(temp, temp);
					results = StreamDatabaseHelper.getInstance().queryList("COMMENTS", selection, temp);
				}

				ArrayList<String> allRmntPostIds = new ArrayList<>();

				if (entity != null && entity !=null && entity.getCommentOrder() !=null) {
					allRmntPostIds = MailUtils.splitCsv(entity.getCommentOrder());
					allRmntPostIds.addAll(postIds);
				}

				if (results != null && !results.isEmpty()) {
					// Rows are reversed and each is inserted at index 0, so the top of the list
					// ends in query order: results A, B are inserted as B then A, leaving A above
					// B. Each comment's getTags() go to insertComments after the comment is
					// placed.
					Collections.reverse(results);

					for (Feed cmnt : results) {
						adapter.insertItem(cmnt, 0);
						adapter.insertComments(cmnt.getTags(), 1);
					}
					adapter.notifyDataSetChanged();


					// The adapter's full id list is written back as the cmnt_order of this post's
					// GROUP_WALL row, so the stored order includes the new ids.
					StreamDatabaseHelper.getInstance().updateStringColumn(
							"GROUP_WALL",
							"cmnt_order",
							String.valueOf(MailUtils.joinWithComma(adapter.getPostIds())),
							"postId",
							entity.getTitleText()
					);


				}
			}
			// The footer is refreshed even when no new rows were found, because the loaded count
			// is compared against the total again.
			updateListFooter();

		} catch (Exception e) {

		}

	}

	/**
	 * Works out which thread mails to show for the post. Attachments stand for thread mails here,
	 * keyed by getThumbnailUrl(). A per-post cache in threadsByEntity wins; otherwise the shared
	 * threadsById map is shown if it already has entries. Failing both, each key is appended to
	 * threadOrder and filled from loadCachedThread, or requested with fetchThreadedMail with its
	 * 1-based position and the total.
	 */
	protected void syncCommentCache() {      //Tracks the thread mails fetched for this post
		ArrayList<Attachment2> attachments = entity.getAttachments();

		if (attachments == null) {
			return;
		}

		if (CommentsActivity.threadsByEntity.containsKey(entity.getTitleText())) {
			HashMap<String, Message2> cachedMails = CommentsActivity.threadsByEntity.get(entity.getTitleText());
			activity.showThreads(cachedMails, extractIds(attachments));

		}
		else if (getActivity() instanceof CommentsActivity) {
			if (CommentsActivity.threadsById != null && !CommentsActivity.threadsById.isEmpty()) {
				activity.showThreads(CommentsActivity.threadsById, CommentsActivity.threadOrder);
				return;
			}

			activity.setLoading(true);
			int idx = 1;

			for (Attachment2 attachment : attachments) {
				CommentsActivity.threadOrder.add(attachment.getThumbnailUrl());
				if (!CommentsActivity.threadsById.containsKey(attachment.getThumbnailUrl())) {
					Message2 cachedMail = activity.loadCachedThread(attachment.getThumbnailUrl());

					if (cachedMail != null) {
						CommentsActivity.threadsById.put(attachment.getThumbnailUrl(), cachedMail);
					} else {
						activity.fetchThreadedMail(attachment.getThumbnailUrl(), idx, attachments.size());
					}

					// Threads are shown from here only once every attachment has a map entry.
					// Example: three attachments, where the first two are cached and the third is
					// fetched, leave the map at two entries, so loading stays on and this method
					// shows nothing further.
					if (attachments.size() == CommentsActivity.threadsById.size()) {
						activity.setLoading(false);
						activity.showThreads(CommentsActivity.threadsById, CommentsActivity.threadOrder);
					}

					idx++;

				}
				else {
					// For a key already in the map the counter still advances, and the threads are
					// shown when it reaches the size of threadOrder.
					idx++;

					if (idx == CommentsActivity.threadOrder.size()) {
						activity.showThreads(CommentsActivity.threadsById, CommentsActivity.threadOrder);
					}
				}
			}

		}
	}

	/**
	 * Returns the thread keys in attachment order, the order that showThreads receives alongside
	 * the cached map.
	 */
	private ArrayList<String> extractIds(ArrayList<Attachment2> list) {
		ArrayList<String> ids = new ArrayList<>();

		for (Attachment2 item : list) {
			ids.add(item.getThumbnailUrl());
		}

		return ids;
	}

	/**
	 * Runs once the host activity exists. Views are looked up before initAdapter because the
	 * adapter setup reads recycler and composer. The token fetch is posted, so loadGroup runs
	 * after this method returns. The entity is not set here; updateEmptyState at the end shows the
	 * progress or error state until it arrives. An exception aborts the rest of the setup
	 * silently.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		try {
			this.setHasOptionsMenu(true);


			activity = (CommentsActivity) getActivity();
			composer = (WriteCommentsView) getView().findViewById(R.id.z_details_compose_view);
			swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipelayout);
			swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
			recycler = (RecyclerView) getView().findViewById(R.id.recycler_view);
			recycler.setBackgroundColor(getResources().getColor(R.color.white));
			recycler.setHasFixedSize(true);
			stateView = (RecycleLoaderView) getView().findViewById(R.id.state_view);
			recycler.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
			// Keeps at most one spare view of view type 1 in the recycled pool.
			recycler.getRecycledViewPool().setMaxRecycledViews(1, 1);
			mailPager = (ThreadMailPagerView) getView().findViewById(R.id.thread_mail_view);
			composer.setCommentScreenContext(CommentsFragment.this);


			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshing = true;
					// The pager's mail and key are saved before the reload, so syncMailContent can
					// restore the activity's current mail afterwards.
					mailContent = getPagerFor(CommentsFragment.this).getMailContent();
					mailContentKey = getPagerFor(CommentsFragment.this).getMailContentKey();

					// The spinner is hidden after 400 ms whether or not the reload has finished.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeRefresh.setRefreshing(false);   //Hide swiperefresh if it takes more time
						}
					}, 400);


					activity.loadInitialData();
					if (NetworkUtils.isOnline()) {
						// The timeline is rebuilt only when online. Once it is built, row 1, the
						// timeline row also refreshed by showTimeline, is redrawn.
						activity.buildTimeline(new CommentsActivity.BuilderCallback() {
							@Override
							public void onBuilt(SpannableStringBuilder builder) {
								adapter.notifyItemChanged(1);
							}
						});
					}
				}
			});
			connected = NetworkUtils.isOnline();
			new Handler().post(new Runnable() {
								   @Override
								   public void run() {

									   // loadGroup runs in the token callback, so the group lookup
									   // and the composer binding wait for a token.
									   SSOManager.INSTANCE.fetchToken(token -> loadGroup());

								   }
							   }
			);

			swipeRefresh.setEnabled(false);
			initAdapter();

			composer.setHint(getResources().getString(R.string.add_comment));
			composer.focusInput();
			// The composer starts hidden; onPrepareOptionsMenu shows it when isCommentsAllowed()
			// is true.
			composer.setVisibility(View.GONE);
			composer.setIDComposeListener(new WriteCommentsView.ComposeCallbacks() {

				@Override
				public void notifyDataChanged() {

					// Redraws the row just past the comments: with three comments row 5 is
					// redrawn, with none row 2.
					int decrement = 0;
					if (adapter.getComments().size() > 0) {
						decrement = adapter.getComments().size() ;
					}

					adapter.notifyItemChanged(decrement + 2);
				}

				@Override
				public CommentsAdapter getAdapter() {
					return adapter;
				}

				@Override
				public void setLoading(boolean open) {
					// Records the composer's open state under attach_open; the delayed
					// fire_comment check below skips clearing the header while it is true.
					getArguments().putBoolean("attach_open",open);
				}

				@Override
				public ThreadMailPagerView getPagerView() {
					return CommentsFragment.getPagerFor(CommentsFragment.this);
				}

				@Override
				public RecyclerView getRecyclerView() {
					return CommentsFragment.getRecyclerView(CommentsFragment.this);
				}

				@Override
				public Note getFeed() {
					return CommentsFragment.getEntity(CommentsFragment.this);
				}



				@Override
				public void refreshComments() {

				}

				@Override
				public void showErrorMessage(String error) {
					CommentsFragment.showMessage(CommentsFragment.this, error);
				}

				@Override
				public void showErrorResId(int error) {
					CommentsFragment.showResourceMessage(CommentsFragment.this, error);
				}

				// Leaves mail selection mode like action_select, but without taking the pager's
				// mail as the current post.
				@Override
				public void updateVisibility() {
					getPagerFor(CommentsFragment.this).setVisibility(View.GONE);
					getActivity().invalidateOptionsMenu();
					swipeRefresh.setEnabled(true);
				}

				@Override
				public SwipeRefreshLayout getRefreshLayout() {
					return swipeRefresh;
				}


			});

			// Two seconds later, if the launch intent asked for the composer and isCommentsAllowed() is
			// set, the keyboard opens when there are no comments and no reminders yet.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The fire_comment extra is cleared after one use, so a recreated fragment
					// reading the same intent does not open the keyboard again.
					boolean focus = activity.getIntent().getBooleanExtra("fire_comment", false);

					if(focus) {
						if(getEntity(CommentsFragment.this) != null &&
								getEntity(CommentsFragment.this).isCommentsAllowed()){
							if (!getArguments().getBoolean("attach_open")) {
								try {
									if (getRecyclerView(CommentsFragment.this).getChildCount() > 0) {
										getRecyclerView(CommentsFragment.this).getLayoutManager();
										Object vh = getRecyclerView(CommentsFragment.this).getLayoutManager().getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER);


										if (vh instanceof FeedViewHolder && vh != null) {
											((FeedViewHolder) vh).clearHeader();
										}
									}
								} catch (Exception ex) {

								}
							}

							if(getEntity(CommentsFragment.this).getCommentTotal() == 0 &&
									getEntity(CommentsFragment.this).getReminders().size() == 0){
								composer.showKeyboard();
							}



						}
						activity.getIntent().putExtra("fire_comment", false);
					}
				}
			}, 2000);

			// The emoji button anchors the autocomplete dropdown inside this fragment's root view.
			composer.getAutoCompleteView().attachDropDown((ImageView) composer.findViewById(R.id.emoti), getView());
			composer.resetReplyState();
			mailPager.reset();               //reset mailview
			swipeRefresh.setEnabled(true);
			updateEmptyState();
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		try {
			DimenUtils.hideKeyboard(getActivity());
			// The keyboard stays hidden when the window regains focus.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart()    //register for network change
	{
		super.onStart();

		try {
			// Registers for connectivity broadcasts each time the fragment starts. A rejected
			// registration is ignored, and connected keeps its old value.
			getActivity().registerReceiver(networkReceiver, new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE"));
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onStop()  //unregister network change
	{
		super.onStop();
		if (networkReceiver != null) {
			try {
				// Unregistering throws when the receiver was not registered; that exception is
				// ignored.
				getActivity().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Looks up the group named by the intent's groupId. It binds the composer to that group
	 * together with the intent's entityType, 0 when missing, and its entityId. A binding failure
	 * is only logged.
	 */
	public void loadGroup() {
		try {
			group = GroupRepository.getGroupById(activity.getIntent().getStringExtra("groupId"));

			try {
				composer.bindFeed(group, activity.getIntent().getIntExtra("entityType", 0), activity.getIntent().getStringExtra("entityId"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Drops the reply target and resets the attachment strip through hideAttachments(View.VISIBLE,
	 * true); failures are ignored.
	 */
	protected void clearComposer() {
		try{
			composer.replyComment = null;
			composer.hideAttachments(View.VISIBLE, true);
		} catch (Exception e) {

		}
	}

	/**
	 * Change notifications for loader rows are posted to the recycler's queue, because
	 * RecyclerView rejects adapter updates while it is computing a layout or scrolling. Each
	 * posted task captures its own copy of the index.
	 */
	private void removeLoaderItems() {
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// 444 is the loader item view type
			if (adapter.getItemViewType(i) == 444) {
				final int loader = i;
				recycler.post(() -> adapter.notifyItemChanged(loader));
			}
		}
	}

	/**
	 * Static accessors through which the anonymous callbacks in this class read the fragment's
	 * private fields and helpers.
	 */
	static boolean isConnected(CommentsFragment frag) {
		return frag.connected;
	}

	static Note getEntity(CommentsFragment frag) {
		return frag.entity;
	}

	static RecyclerView getRecyclerView(CommentsFragment frag) {
		return frag.recycler;
	}

	static ThreadMailPagerView getPagerFor(CommentsFragment frag) {
		return frag.mailPager;
	}

	static void showResourceMessage(CommentsFragment fragment, int messageRes) {
		fragment.showResourceSnackbar(messageRes);
	}

	static void showMessage(CommentsFragment fragment, String message) {
		fragment.showSnackbar(message);
	}

	static void notifyRefreshDone(CommentsFragment fragment) {
		fragment.onRefreshDone();

	}

	static void updateFragmentMenu(CommentsFragment f) {
		f.invalidateMenu();

	}

	/**
	 * Writes the edited note's name, token, colour code and hex into the note record, the colour
	 * code as unread count and the hex as session id, and sets the record back on the entity. It
	 * then asks a visible feed holder's notes view to show the new values.
	 */
	public void updateEntityDetails(String name,String token,int colorCode,String colorHex) {
		try {
			Account2 notesRecord = entity.getNotesRecord();
			notesRecord.setToken(token);
			notesRecord.setUnreadCount(colorCode);
			notesRecord.setSessionId(colorHex);
			notesRecord.setName(name);
			entity.setAccount(notesRecord);
			recycler.getLayoutManager();

			for(int i = 0; i < recycler.getChildCount(); i++){
				try {
					Object vh = recycler.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);

					if(vh instanceof FeedViewHolder && ((FeedViewHolder)vh).notesView != null) {
						((FeedViewHolder)vh).notesView.showNote(name,token,colorCode,colorHex);
					}
					return;
				} catch (Exception e){

				}

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Pushes newDueDate into the task view of a visible feed holder through setTaskTitle; a null
	 * newDueDate changes nothing.
	 */
	public void updateVisibleHolderFields(String newDueDate, String dueDate) {
		if (newDueDate != null) {
			try {
				recycler.getLayoutManager();

				for(int i = 0; i < recycler.getChildCount(); i++){
					try {
						Object vh = recycler.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);

						if(vh instanceof FeedViewHolder && ((FeedViewHolder)vh).taskView != null) {
							((FeedViewHolder)vh).taskView.setTaskTitle(newDueDate);
						}
						return;
					} catch (Exception e){

					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Pushes a new task description into a visible feed holder's task view through setTaskText; a
	 * null description changes nothing.
	 */
	public void updateVisibleHolderText(String taskDescription) {
		if(taskDescription != null){
			try {
				recycler.getLayoutManager();

				for(int i = 0; i < recycler.getChildCount(); i++){
					try {
						Object vh = recycler.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);

						if(vh instanceof FeedViewHolder && ((FeedViewHolder)vh).taskView != null) {
							((FeedViewHolder)vh).taskView.setTaskText(taskDescription);
						}
						return;
					} catch (Exception e){

					}
				}
			} catch (Exception e) {

			}
		}
	}

	public void resetComposer() {
		composer.clearInput();
	}

	/**
	 * With no items the list hides, and the state view shows progress when connected or the error
	 * state offline. Otherwise the list shows and the footer is updated. The adapter observer
	 * added in initAdapter calls this on each full data change.
	 */
	public void updateEmptyState() {
		try {

			if (adapter.getItemCount() == 0) {
				recycler.setVisibility(View.GONE);
				stateView.setVisibility(View.VISIBLE);
				stateView.setState(connected ? LoadingState.PROGRESS : LoadingState.ERROR);
			} else {
				recycler.setVisibility(View.VISIBLE);
				stateView.setVisibility(View.GONE);
			}

			if (adapter.getItemCount() > 0) {
				updateListFooter();          //Footer update based on the condition
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Refreshes the footer row once the post has at least one comment. The footer position is 2
	 * plus the index of the last comment, so three comments give row 4 and none give row 2. When
	 * the loaded posts equal getCommentTotal(), footerPending ends false. While it is already
	 * pending, the row is refreshed only if the position falls inside the item count.
	 */
	private void updateListFooter() {
		try {
			if (entity != null && entity.getCommentTotal() > 0) {

				int footerPosition = 2 + (adapter.getComments().size() > 0 ? adapter.getComments().size() - 1 : 0);

				if (adapter.getPosts().size() == entity.getCommentTotal()) {
					if (!footerPending) {
						footerPending = false;
						try {
							adapter.notifyItemChanged(footerPosition);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						footerPending = false;
						if (footerPosition < adapter.getItemCount()) {
							adapter.notifyItemChanged(footerPosition);
						}
					}
				} else {
					// When fewer are loaded than the total, the first call sets footerPending. Every
					// call refreshes the footer row, which the adapter always counts.
					if (!footerPending) {
						footerPending = true;
						adapter.notifyItemChanged(footerPosition);
					} else {
						if (footerPosition < adapter.getItemCount()) {
							adapter.notifyItemChanged(footerPosition);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the new state and redraws the adapter's last row. On reconnect, unless the intent
	 * carries initial_load, the empty state is recomputed and the activity refetches the post.
	 */
	public void setConnected(boolean connected) {
		try {
			this.connected = connected;
			adapter.notifyItemChanged(adapter.getTotalCount() - 1);
			if (connected) {
				if(!getActivity().getIntent().getBooleanExtra("initial_load",false)){
					updateEmptyState();
					((CommentsActivity) getActivity()).fetchEntity(false);

				}
			}

		} catch (Exception e) {

		}


	}

	/**
	 * Sets privatePending, which the adapter reads through isLoading(), and redraws the adapter's
	 * last row.
	 */
	public void setLoadingView(boolean pending) {
		this.privatePending = pending;
		adapter.notifyItemChanged(adapter.getTotalCount() - 1);
	}


	/**
	 * Asks the host to show the comments fragment again; nothing happens once the fragment is
	 * detached.
	 */
	private void refreshActivity() {
		if (getActivity() != null) {
			((CommentsActivity) getActivity()).showCommentsFragment();
		}
	}

	public void syncMailContent() {
		// Pushes this fragment's saved mail content and key to the activity. The activity's current
		// mail and the entity receive the content only when both the entity and the content exist:
		// the content is saved only by pull to refresh, and a first load must not clear the mail.
		try {

			if (activity.entity != null && mailContent != null) {
				activity.currentPost = mailContent;
				activity.entity.setGroupRef(mailContent.getHtmlContent());
			}

			if (activity.loadingView != null) {
				activity.loadingView.showLoading();
				activity.loadingView.hideLoading();
				activity.loadingView.setProgress(mailContentKey);
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Loads the post's mail and binds it to the pager. With a null array the stored mail is parsed
	 * through MailParser. Otherwise element 1 must hold mdata, the mail, and tdata, the thread
	 * list. mdata is stored in ZMAIL_CONTENT, tdata and its length go to the GROUP_WALL row and
	 * the entity, and the header's thread count is redrawn. A failed parse leaves the mail null,
	 * and null is still set on the entity.
	 */
	public void loadMailContent(JSONArray optJSONArray, CommentsActivity.LoadingView loadingStatus, boolean shouldOpenMail) {
		try {
			if (entity != null) {
				ContentValues cv = new ContentValues();
				cv.put("entityId", entity.getTitleText());
				// The mail row is keyed by the description when present, and otherwise by the post
				// id.
				cv.put("msgID", entity.getDescription() != null ? entity.getDescription() : entity.getTitleText());
				Message2 object = null;

				try {

					if (optJSONArray == null) {
						String jsonData = MailParser.loadMailContent(entity.getTitleText(), TextUtils2.isEmptyText(entity.getDescription()) ? new String() : entity.getDescription(), false);
						if (jsonData != null) {
							object = MailParser.parseMailObject(new JSONObject(jsonData), entity.getDescription());
						}
					} else {
						cv.put("mailContent", optJSONArray.getJSONObject(1).getJSONObject("mdata").toString());
						StreamDatabaseHelper.getInstance().insertOrUpdate(
								"ZMAIL_CONTENT",
								"msgID",
								cv
						);

						try {
							StreamDatabaseHelper.getInstance().updateStringColumn(
									"GROUP_WALL",
									"mailTData",
									optJSONArray.getJSONObject(1).getJSONArray("tdata").toString(),
									"postId",
									entity.getTitleText()
							);


							StreamDatabaseHelper.getInstance().updateStringColumn(
									"GROUP_WALL",
									"thread_count",
									String.valueOf(optJSONArray.getJSONObject(1).getJSONArray("tdata").length()),
									"postId",
									entity.getTitleText()
							);

							entity.setThreadCount(optJSONArray.getJSONObject(1).getJSONArray("tdata").length());
						} catch (Exception ex) {

						}

						int headerCount = adapter.getHeaderCount();

						try {
							if (headerCount > 0 && recycler.getChildCount() > 0) {
								recycler.getLayoutManager();
								Object vh = recycler.getLayoutManager().getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER);


								if (vh instanceof FeedViewHolder && vh != null) {
									((FeedViewHolder) vh).bindMailHeader(optJSONArray.getJSONObject(1).getJSONArray("tdata").length());
								}
							}
						} catch (Exception ex) {

						}

						try {
							entity.setBookmarkRaw(optJSONArray.getJSONObject(1).getJSONArray("tdata").toString());
						} catch (Exception e) {

						}


						object = MailParser.parseMailObject(optJSONArray.getJSONObject(1).getJSONObject("mdata"), entity.getDescription());
					}
				} catch (Exception e) {
				}

				entity.setAttachmentInfo(object);
				if (loadingStatus != null) {
					loadingStatus.setPost(object);
				}

				// Loading ends here whether or not a mail was parsed. The pager is then bound to
				// the shared thread caches and to the trimmed subject of the current mail, or an
				// empty subject when there is none.
				activity.setLoading(false);

				try {
					mailPager.bind(getFragmentManager(), entity, CommentsActivity.threadsById, CommentsActivity.threadOrder, activity.getCurrentPost() != null ? activity.getCurrentPost().getSubject().trim() : "");
				} catch (Exception ex) {

				}

				// With a row on screen, the top holder is rebound to the entity and the saved mail
				// is synced to the activity. With none, a type 1 post with an account id asks the
				// activity to postComment with the description.
				if (recycler.getLayoutManager().getChildAt(0) != null) {
					RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) recycler.getLayoutManager().getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER);
					if (vh != null && vh instanceof FeedViewHolder) {
						((FeedViewHolder) vh).bind(entity);  //rebind post
						syncMailContent();
					}
				}
				else {
					if (entity.getTypeInt() == 1 && entity.getAccountId() != null) {
						try {
							((CommentsActivity) getActivity()).postComment(entity.getDescription());
						} catch (Exception ex) {

						}
					}
				}

				// When asked to open the mail, the pager shows only if threads are cached, and
				// pull to refresh is enabled only while the pager is hidden.
				if (shouldOpenMail) {
					if (CommentsActivity.threadsById != null) {
						mailPager.setVisibility(CommentsActivity.threadsById.isEmpty()  ? View.GONE : View.VISIBLE);
						swipeRefresh.setEnabled(CommentsActivity.threadsById.isEmpty());
					}
				}

			}
		} catch (Exception e) {

		}

	}

	public void showTimeline() {
		// Redraws row 1, the timeline row.
		adapter.notifyItemChanged(1);
	}

	/**
	 * A task or subtask opened from this screen came back edited: the entity is fetched again so
	 * the header shows its current state and subtasks.
	 */
	public void refreshHeaderFor(String entityId) {
		if (entity != null && getActivity() != null) {
			((CommentsActivity) getActivity()).fetchEntity(false);
		}
	}

	/**
	 * A subtask of the shown task was deleted on its own screen: it leaves the task's subtask
	 * list and the header is redrawn.
	 */
	public void removeCommentItem(String entityId, String parentId) {
		// Walks the subtasks from the end, so removing one does not shift an index still to be
		// checked. Ids are compared as strings via String.valueOf, and row 0 is redrawn
		// afterwards.
		if (entity == null || entity.getSubtasks() == null) {
			return;
		}
		for (int i = entity.getSubtasks().size() - 1; i >= 0; i--) {
			if (String.valueOf(entity.getSubtasks().get(i).getPostId()).equals(entityId)) {
				entity.getSubtasks().remove(i);
			}
		}
		adapter.notifyItemChanged(0);
	}

	/**
	 * Stores the post on the fragment and on the activity, with its subtasks as the activity's
	 * entityList used by setCount. Rows 0 and 1 are redrawn, falling back to insert notifications
	 * if that throws. The toolbar title follows the type: 3 task, 2 note, 6 message, 4 event, 10
	 * bookmark, 1 mail, and other types keep the title. The menu and the empty state are then
	 * recomputed.
	 */
	public void setEntity(Note feed) {
		try {
			entity = feed;
			((CommentsActivity) getActivity()).entity = feed;
			((CommentsActivity) getActivity()).entityList = feed.getSubtasks();
			try {
				adapter.notifyItemChanged(0);
				adapter.notifyItemChanged(1);

			}
			catch (Exception ex) {
				adapter.notifyItemInserted(0);
				adapter.notifyItemInserted(1);
			}
			if (entity.getTypeInt() == 3) {
				activity.setTitleText("Task Details");
			} else if (entity.getTypeInt() == 2) {
				activity.setTitleText("Note Details");
			} else if (entity.getTypeInt() == 6) {
				activity.setTitleText(  "Message Details");
			} else if (entity.getTypeInt() == 4) {
				activity.setTitleText("Event Details");
			} else if (entity.getTypeInt() == 10) {
				activity.setTitleText("Bookmark Details");
			} else if (entity.getTypeInt() == 1) {
				activity.setTitleText( "Mail Details");
			}

			getActivity().invalidateOptionsMenu();
			updateEmptyState();
		} catch (Exception e) {

		}

	}

	/**
	 * Turns the picked image into a file path and shows it as the only attachment. Files over 10 ×
	 * 1024 × 1024 = 10,485,760 bytes are refused with a toast: a 12 MB image is refused, while a 3
	 * MB one replaces the attachment list. A path that cannot be resolved does nothing.
	 */
	private void onAttachmentPicked(Uri uri) {
		String filePath = null;

		if (uri != null) {
				filePath =  new FilePathResolver().getPath(getContext(),uri);
			if (filePath != null) {
				File file = new File(filePath);

				if (file.length() > (1024 * 1024 * 10)) {
					ToastHelper.makeToastFromText(requireContext(),getString(R.string.attachmentSize), 0).show();
				} else {
					ArrayList<String> filePaths = new ArrayList<>();

					filePaths.add(filePath);
					composer.getAttachmentView().setList(filePaths);
					composer.getAttachmentView().setVisibility(View.VISIBLE);
				}
			}
		} else {
			Logger2.INSTANCE.logDebug("PhotoPicker", "No media selected", null);
		}
	}


	/**
	 * Only images can be chosen; the result returns through mediaPicker.
	 */
	public void openFilePicker() {
		// Launch the photo picker
		mediaPicker.launch(new PickVisualMediaRequest.Builder()
				.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
	}


	/**
	 * Reports unsent work: typed text or a visible attachment strip. If either check throws, it is
	 * logged and counts as no draft.
	 */
	public boolean hasDraftContent() {
		try {
			if (composer.getAutoCompleteView().getText().toString().length() > 0) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			if (composer.getAttachmentView().getVisibility() == View.VISIBLE) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Posted to the UI thread so it can be called from any thread; the snackbar anchors to the
	 * swipe layout.
	 */
	private void showSnackbar(String message) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Snackbar.make(CommentsFragment.this.getView().findViewById(R.id.swipelayout), message, Snackbar.LENGTH_SHORT).show();
			}
		});
	}

	private void showResourceSnackbar(int message) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Snackbar.make(CommentsFragment.this.getView().findViewById(R.id.swipelayout), getResources().getString(message), Snackbar.LENGTH_SHORT).show();
			}
		});

	}

	private void onRefreshDone() {
	}

	/**
	 * A private reply targets the tapped comment and the given zuid and uses type 2, after
	 * clearComposer drops any earlier target.
	 */
	@Override
	public void onPrivateReply(Feed feed, String zuid) {
		clearComposer();

		composer.replyComment = feed;
		composer.privateZuid = zuid;
		composer.setType(2);
		composer.showKeyboard();
	}

	/**
	 * Rebuilds the menu only while attached; failures are ignored.
	 */
	private void invalidateMenu() {
		try {
			if (getActivity() != null) {
				getActivity().invalidateOptionsMenu();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Deletes a private comment on the server with the private flag true, and on a true response
	 * removes it from the shown comments. The remaining private comments are reloaded from
	 * CommentStore by post id and remark. If any are left, the first is marked hidden and they
	 * replace the list; otherwise the entity's reminders and remark text are cleared and the menu
	 * is rebuilt. Failures and errors do nothing.
	 */
	@Override
	public void onDeletePrivateComment(Folder cmnt) {

		if (NetworkUtils.isOnline()) {

			if (entity != null) {
				StreamsApi2.getInstance().deleteComment(entity.getGroupId(), entity.getTitleText(), entity.getTypeInt(), cmnt.getName(), entity.getTitleText(), entity.getTitleText(), true, new ApiCallback<Boolean>() {


					@Override
					public void onSuccess(Boolean response) {
						if (response) {
							try {
								int position = adapter.getComments().indexOf(cmnt);         //Index relative to the current shown list
								adapter.getComments().remove(position);            //remove the position
								adapter.notifyDataSetChanged();

								ArrayList<Folder> remainingComments = CommentStore.loadComments(entity.getTitleText(), entity.getRemark());

								if (remainingComments != null && remainingComments.size() > 0) {
									try {

										remainingComments.get(0).setHidden(true);
										adapter.setComments(remainingComments);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									entity.setReminders(new ArrayList<>());
									entity.setRemarkText(new String());

									getActivity().invalidateOptionsMenu();

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(StreamsException e) {

					}

					@Override
					public void onError(VolleyError error) {

					}

				}, "DELETE COMMENT", "COMMENTS_GROUP", "DELETE COMMENT");

			}
		} else {
			Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes a public comment and shows the refresh spinner while the server call runs; failures,
	 * errors and the offline case turn the spinner off.
	 */
	@Override
	public void onDeleteComment(Feed comment) {
		if (NetworkUtils.isOnline()) {

			if (entity != null) {
				swipeRefresh.setRefreshing(true);
				StreamsApi2.getInstance().deleteComment(entity.getGroupId(), entity.getTitleText(), entity.getTypeInt(), comment.getTitle(), entity.getTitleText(), comment.getThreadId(), false, new ApiCallback<Boolean>() {

					@Override
					public void onSuccess(Boolean response) {
						if (response) {
							swipeRefresh.setRefreshing(false);
							// The position is taken before CommentStore.deleteComments and
							// adapter.removePost run, while the comment is still in the list.
							int position = adapter.findPostIndex(comment.getTitle());
							CommentStore.deleteComments(comment.getTitle());

							// Reply rows are Folder items whose path equals the deleted comment's
							// id. They are removed from the back so earlier indexes stay valid.
							// Example: replies at list indexes 5 and 6 are removed 6 first, then
							// 5, and two removed rows are reported starting just after the
							// comment's position.
							ArrayList<Integer> replyPositions = new ArrayList<>();
							for (Object item : adapter.getItemList()) {
								if (item instanceof Folder && ((Folder) item).getPath().equalsIgnoreCase(comment.getTitle())) {
									replyPositions.add(Integer.valueOf(adapter.getItemList().indexOf(item)));
								}
							}

							for (int i = replyPositions.size() - 1; i >= 0; i--) {
								adapter.getItemList().remove(replyPositions.get(i).intValue());
							}

							if (!replyPositions.isEmpty()) {
								adapter.notifyItemRangeRemoved(position + 1, replyPositions.size());
							}

							adapter.removePost(position, comment);

							// The comment count drops by one and is written to the GROUP_WALL
							// comments column and the entity's total. The first visible feed
							// holder is then rebound so the header shows the new count.
							int count = getEntity(CommentsFragment.this).getCommentCount() - 1;
							getEntity(CommentsFragment.this).setCommentCount(count);
							StreamDatabaseHelper.getInstance().updateStringColumn(
									"GROUP_WALL",
									"comments",
									String.valueOf(count),
									"postId",
									getEntity(CommentsFragment.this).getTitleText()
							);

							if (getEntity(CommentsFragment.this) instanceof Note) {
								getEntity(CommentsFragment.this).setCommentTotal(count);
							}

							for (int i = 0; i < getRecyclerView(CommentsFragment.this).getChildCount(); i++) {
								try {
									RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) getRecyclerView(CommentsFragment.this)
											.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);

									if (getEntity(CommentsFragment.this) instanceof Note && vh instanceof FeedViewHolder) {
										((FeedViewHolder) vh).bind(getEntity(CommentsFragment.this));
										adapter.notifyItemChanged(vh.getPosition());
										break;
									}
								} catch (Exception e) {

								}
							}

							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(StreamsException e) {
						swipeRefresh.setRefreshing(false);
					}

					@Override
					public void onError(VolleyError error) {
						swipeRefresh.setRefreshing(false);
					}

				}, "DELETE COMMENT", "COMMENTS_GROUP", "DELETE COMMENT");
			}
		} else {
			swipeRefresh.setRefreshing(false);
			Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes a private reply. Its handling runs on the main looper because it changes the
	 * adapter. An expanded reply sits in the item list and a collapsed one in the comments list,
	 * so each is removed from its own list.
	 */
	@Override
	public void onDeletePrivateReply(Folder cmnt) {
		if (NetworkUtils.isOnline()) {

			if (entity != null) {
				StreamsApi2.getInstance().deleteComment(entity.getGroupId(), entity.getTitleText(), entity.getTypeInt(), cmnt.getName(), null, cmnt.getPath(), true, new ApiCallback<Boolean>() {
					@Override
					public void onSuccess(final Boolean response) {

						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (response) {
									try {
										if (cmnt.isExpanded()) {
											int position = adapter.getItemList().indexOf(cmnt);
											adapter.getItemList().remove(position);
										} else {
											int position = adapter.getComments().indexOf(cmnt);         //Index relative to the current shown list
											adapter.getComments().remove(position);            //remove the position
										}
										adapter.notifyDataSetChanged();

										// The parent comment's remaining private order is read
										// from its COMMENTS row and the replies are reloaded from
										// it. The parent Feed in the item list receives that order
										// as its source.
										String remainingComments = (String) StreamDatabaseHelper.getInstance().queryColumnValue(
												"comment_private_post_order",
												"COMMENTS",
												"commentId",
												cmnt.getPath(), 3
										);

										ArrayList<Folder> loadComments = CommentStore.loadComments(cmnt.getPath(), remainingComments);

										int feedIndex = -1;
										for (int i = 0; i < adapter.getItemList().size(); i++) {
											Object ob = adapter.getItemList().get(i);

											if (ob instanceof Feed
													&& (((Feed) ob).getTitle().equalsIgnoreCase(cmnt.getPath()))) {
												feedIndex = i;
												((Feed) ob).setSource(remainingComments);

												((Feed) ob).getTags();

												// Item list index i is converted to an adapter
												// position by adding the header, comment, previous
												// loader and bottom loader counts.
												adapter.notifyItemChanged(i != -1 ? adapter.getHeaderCount() + adapter.comments.size() + adapter.getPreviousLoaderCount() + adapter.getBottomLoaderCount() + i : -1);
												break;
											}
										}

										// Only the rows right after the parent are checked, as
										// many as there are reloaded replies. The first of them is
										// marked hidden, and each matching row takes its count
										// from the reloaded reply with the same name.
										int firstReply = feedIndex + 1;
										for (int i = firstReply; i <= loadComments.size() + feedIndex; i++) {
											if ((adapter.getItemList().get(i) instanceof Folder) &&
													(cmnt.getPath().equalsIgnoreCase(((Folder) adapter.getItemList().get(i)).getPath()))) {
												for (Folder loadComment : loadComments) {
													if (loadComment.getName().equalsIgnoreCase(((Folder) adapter.getItemList().get(i)).getName())) {
														if (i == firstReply) {
															((Folder) adapter.getItemList().get(i)).setHidden(true);
														}

														((Folder) adapter.getItemList().get(i)).setCount(loadComment.getCount());
														adapter.notifyItemChanged(i != -1 ? adapter.getHeaderCount() + adapter.comments.size() + adapter.getPreviousLoaderCount() + adapter.getBottomLoaderCount() + i : -1);
														break;

													}
												}
											}

										}

										adapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
					}

					@Override
					public void onFailure(StreamsException e) {

					}

					@Override
					public void onError(VolleyError error) {

					}

				}, "DELETE COMMENT", "COMMENTS_GROUP", "DELETE COMMENT");

			}
		} else {
			Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
		}
	}

	protected void toggleComments() {
		try {
			if (connected) {
				// The request asks for the opposite of the current isCommentsAllowed(). On success the
				// flag is read back from the stored allowComments column rather than flipped
				// locally.
				StreamsApi2.getInstance().setCommentsEnabled(entity.getTitleText(), entity.getGroupId(), entity.getTypeInt(), !entity.isCommentsAllowed(), new ApiCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean response) {
						if (response) {
							String commentsEnabled = (String) StreamDatabaseHelper.getInstance().queryColumnValue(
									"allowComments",
									"GROUP_WALL",
									"postId",
									getEntity(CommentsFragment.this).getTitleText(), 3
							);

							// isCommentsAllowed() carries the stored allowComments value, so true means
							// comments are enabled. The menu title, the composer visibility and
							// the snackbar text all follow it.
							getEntity(CommentsFragment.this).setAllowComments(Boolean.valueOf(commentsEnabled));

							if (!Boolean.valueOf(commentsEnabled)) {
								// Disabling clears everything the composer holds: the text, the
								// dropdown, the reply target and the attachments, and restores the
								// default hint.
								composer.resetCompose();
								composer.getAutoCompleteView().clearListSelection();
								composer.getAutoCompleteView().dismissDropDown();
								composer.getAutoCompleteView().setText(new String());

								composer.hideAttachments(View.VISIBLE, true);
								composer.replyComment = null;   //Close comment box for reply
								composer.hideAttachments(View.GONE, true);

								composer.setHint(String.format(getResources().getString(R.string.add_comment)));
								composer.resetReplyState();

							}

							invalidateMenuNow();

						}
						// The snackbar shows even for a false response, with text taken from the
						// flag as it then stands.
						Snackbar.make(getActivity().findViewById(android.R.id.content),  getResources().getString(getEntity(CommentsFragment.this).isCommentsAllowed() ? R.string.enable_comments_msg : R.string.disable_comments_msg), Snackbar.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(StreamsException e) {

					}

					@Override
					public void onError(VolleyError error) {
						error.printStackTrace();
					}
				});
			} else {
				Snackbar.make(getActivity().findViewById( android.R.id.content),  getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
	}

	public void invalidateMenuNow() {
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Whether the call succeeds or fails, the menu is rebuilt so the watch title matches the flag.
	 */
	private void toggleWatch() {
		if (connected) {
			try {
				// Both the action string and the boolean ask for the opposite of
				// isWatching(). Afterwards the stored watching column decides the new
				// state, and any value above 0 counts as watched.
				StreamsApi2.getInstance().watchEntity(entity.isWatching() ? "unwatch" : "watch", entity.getGroupId(), entity.getTypeInt(), entity.getTitleText(), !entity.isWatching(), new ApiCallback<Boolean>() {

					@Override
					public void onSuccess(final Boolean response) {


						int p = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue("watching", "GROUP_WALL", "postId", getEntity(CommentsFragment.this).getTitleText(), 1);
						getEntity(CommentsFragment.this).setWatching(p > 0);


						updateFragmentMenu(CommentsFragment.this);

						Snackbar.make(getActivity().findViewById( android.R.id.content) ,  getResources().getString(getEntity(CommentsFragment.this).isWatching() ? R.string.watch_msg : R.string.unwatch_msg), Snackbar.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(StreamsException e) {
						updateFragmentMenu(CommentsFragment.this);

					}

					@Override
					public void onError(VolleyError error) {
						updateFragmentMenu(CommentsFragment.this);
					}

				}, "WATCH UNWATCH", "DETAIL_PAGE_MORE_GROUP", "WATCH_UNWATCH_USED");
			} catch (Exception e) {

			}
		} else {
			Snackbar.make(getActivity().findViewById(android.R.id.content),  getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
		}
	}

	protected void toggleInvites() {
		if (connected) {
			if (entity != null) {
				try {
					// Unlike the comment and watch toggles, this sends the current isQuoteFlag()
					// unchanged. On success the stored allowInvites value is read and its negation
					// becomes the quote flag, so a stored true leaves isQuoteFlag() false. A
					// stored false also resets the composer's reply state.
					StreamsApi2.getInstance().setInvitesLocked(entity.getTitleText(), entity.getGroupId(), entity.getTypeInt(), entity.isQuoteFlag(), new ApiCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean response) {
							String invitesLocked = (String) StreamDatabaseHelper.getInstance().queryColumnValue(
									"allowInvites",
									"GROUP_WALL",
									"postId",
									getEntity(CommentsFragment.this).getTitleText(), 3
							);

							getEntity(CommentsFragment.this).setQuoteFlag(!Boolean.valueOf(invitesLocked));

							if (!Boolean.valueOf(invitesLocked)) {
								composer.resetReplyState();
							}

							notifyRefreshDone(CommentsFragment.this);
							Snackbar.make(getActivity().findViewById( android.R.id.content),  getResources().getString(getEntity(CommentsFragment.this).isQuoteFlag() ? R.string.deny_invitees_msg : R.string.allow_invitees_msg), Snackbar.LENGTH_SHORT).show();

						}

						@Override
						public void onFailure(StreamsException e) {
							notifyRefreshDone(CommentsFragment.this);

							// A failure whose reason is 0 shows the server's detail text. Other
							// failures and errors show the message for the flag, which they leave
							// unchanged.
							if (e.getReason().equals("0")) {
								Snackbar.make(getActivity().findViewById( android.R.id.content),  e.getDetail(), Snackbar.LENGTH_SHORT).show();
							} else {
								Snackbar.make(getActivity().findViewById( android.R.id.content),  getResources().getString(getEntity(CommentsFragment.this).isQuoteFlag() ? R.string.deny_invitees_msg : R.string.allow_invitees_msg), Snackbar.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(VolleyError error) {
							notifyRefreshDone(CommentsFragment.this);
							Snackbar.make(getActivity().findViewById( android.R.id.content),  getResources().getString(getEntity(CommentsFragment.this).isQuoteFlag() ? R.string.deny_invitees_msg : R.string.allow_invitees_msg), Snackbar.LENGTH_SHORT).show();
						}

					});
				} catch (Exception e) {

				}
			}
		} else {
			Snackbar.make(getActivity().findViewById( android.R.id.content),  getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the post named by the intent's entityId from GROUP_WALL; with no row, only refreshing
	 * is cleared. Otherwise setEntity and reloadComments run. With detailspopulateType 1, the
	 * comments in the stored comment order are loaded, after one second for type 1 posts, reading
	 * the entity as it is then. Any other value asks the activity for all comments, unless a pull
	 * to refresh started this load.
	 */
	public void loadEntityFromDb() {
		try {
			Note fd = (Note) StreamDatabaseHelper.getInstance().queryOne(
					"GROUP_WALL",
					"postId =? ",
					new String[]{String.valueOf(activity.getIntent().getStringExtra("entityId"))}
			);

			if (fd != null) {
				setEntity(fd);
				reloadComments();

				try {
					if (getArguments().getInt("detailspopulateType", -1) == 1) {
						if (entity != null) {
							if (fd.getTypeInt() == 1) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										loadCommentsByIds(MailUtils.splitCsv(CommentsFragment.getEntity(CommentsFragment.this).getCommentOrder()));
									}
								}, 1000);
							} else {
								loadCommentsByIds(MailUtils.splitCsv(entity.getCommentOrder()));
							}
						}
					} else {
						if (!refreshing) {
							activity.loadAllComments(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		refreshing = false;
	}

	/**
	 * Loads the given comment ids with the same ordered query as loadNewComments and inserts each
	 * at the top, skipping any already among adapter.getPosts() by equals. Unlike loadNewComments,
	 * it writes nothing back to GROUP_WALL and does not touch the footer.
	 */
	public void loadCommentsByIds(ArrayList<String> list) {
		try {
			if (list != null && list.size() > 0) {


				String selection = "commentId IN ( " + MailUtils.placeholders(list.size()) + " ) ORDER BY CASE commentId";
				ArrayList<Feed> results = new ArrayList<>();

				if (list.size() > 0) {
					int i = 0;

					while (i < list.size()) {
						i++;
						selection += " WHEN ? THEN " + i;
					}

					selection += " END , commentId";
					String[] temp = list.toArray(new String[list.size()]);
					temp = MailUtils.concatArrays(temp, temp);
					results = StreamDatabaseHelper.getInstance().queryList("COMMENTS", selection, temp);
				}

				if (results != null && !results.isEmpty()) {
					Collections.reverse(results);
					List<Feed> cachedEntities = adapter.getPosts();

					for (Feed feed : results) {
						if (!cachedEntities.contains(feed)) {
							adapter.insertItem(feed, 0);
							adapter.insertComments(feed.getTags(), 1);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openComposer() {
		// The keyboard opens when no entity is loaded yet or when isCommentsAllowed() is set.
		if (entity == null || entity.isCommentsAllowed()) {
			composer.showKeyboard();
		}
	}

	/**
	 * Replaces the shown comments with those stored for the post and its remark only when some
	 * exist, so an empty result keeps the current list. footerPending is reset either way.
	 */
	public void reloadComments() {
		try {
			if (entity != null) {
				ArrayList<Folder> commentList = CommentStore.loadComments(entity.getTitleText(), entity.getRemark());

				if (commentList != null && commentList.size() > 0) {
					try {
						adapter.replaceComments(commentList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				footerPending = false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReply(Feed folder, String zuid) {
		clearComposer();

		composer.replyComment = folder;
		composer.privateZuid = zuid;     //replied comment's user either current user or other user.
		// Type 1 marks a reply; onPrivateReply and openPrivateComposer use type 2. clearComposer runs
		// first so an earlier reply target does not carry over.
		composer.setType(1);
		composer.showKeyboard();
	}

	/**
	 * Creates the adapter once, with host callbacks that expose the fragment's state. It is
	 * installed on the recycler only if none is set yet, seeded with the task_title argument.
	 * Every call then sets this fragment as the action listener, asks the activity for initial
	 * data and resets the composer, addressing it to the owner when an entity exists.
	 */
	private void initAdapter() {
		try {
			if (adapter == null) {
				adapter = new CommentsAdapter(getActivity(), new CommentsAdapter.CommentsHost() {

					@Override
					public boolean hasMore() {
						return footerPending;
					}

					@Override
					public boolean isLoading() {
						return privatePending;
					}

					@Override
					public RecyclerView getRecyclerView() {
						return CommentsFragment.getRecyclerView(CommentsFragment.this);
					}

					// Opens a new comments screen for the subtask at this position in the
					// activity's entityList, which setEntity or onPostChanged fills in.
					@Override
					public void setCount(int position) {
						CommentsActivity commentsActivity = (CommentsActivity) CommentsFragment.this.getActivity();
						CommentsActivity.launchFromEntity(requireActivity(), null,
								((CommentsActivity) getActivity()).entityList.get(position).getGroupId(),
								((CommentsActivity) getActivity()).entityList.get(position).getTitleText(), null,
								((CommentsActivity) getActivity()).entityList.get(position), Boolean.TRUE);
					}

					// Requests older comments one page at a time: privatePending blocks further
					// requests until it is reset through setLoadingView.
					@Override
					public void loadPreviousComments(String previousCursor) {
						if (!privatePending) {
							privatePending = true;
							activity.loadAllComments(previousCursor);
						}
					}

					@Override
					public void onPostChanged(Note entity, ArrayList<Note> threadEntity) {
						((CommentsActivity) getActivity()).entity = entity;
						((CommentsActivity) getActivity()).entityList = threadEntity;
					}

					@Override
					public Note getCurrentPost() {
						return CommentsFragment.getEntity(CommentsFragment.this);
					}

					// With comments disabled and isShowDelete() false, the snackbar only reports
					// that comments are off. Otherwise it offers an action that runs
					// toggleComments.
					@Override
					public void refresh() {
						try {
							if (!CommentsFragment.getEntity(CommentsFragment.this).isCommentsAllowed()
									&& !CommentsFragment.getEntity(CommentsFragment.this).isShowDelete()) {
								Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.disable_the_comments, Snackbar.LENGTH_SHORT).show();
							} else {
								Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.enable_the_comments, Snackbar.LENGTH_SHORT)
										.setAction(R.string.enable, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												toggleComments();
											}
										})
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public TimelineEntity getHeaderInfo() {
						return activity.timelineContent;
					}

					@Override
					public String getCommentsId() {
						return CommentsFragment.getEntity(CommentsFragment.this).getTitleText();
					}

					@Override
					public void onListEmpty() {

					}
				});
			}

			if (recycler != null) {
				recycler = (RecyclerView) getView().findViewById(R.id.recycler_view);

			}

			if (recycler.getAdapter() == null) {
				adapter.setPostId(getArguments().getString("task_title"));

				recycler.setAdapter(adapter);
			}

			updateEmptyState();
			adapter.setActionListener(this);
			((CommentsActivity) getActivity()).loadInitialData();
			clearComposer();
			composer.replyComment = null;

			try {
				if (entity != null) {
					composer.privateZuid = entity.getOwnerZuid();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// onChanged fires for full data set changes, not for item range notifications, so the
			// empty state follows notifyDataSetChanged calls.
			adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					updateEmptyState();
				}
			});
		} catch (Exception ex) {

		}
	}

	/**
	 * Scrolls to the comment named by the intent's commentId after 500 ms. findCommentPosition is
	 * tried first; when it gives -1 or throws, findItemPosition is tried. The first non-negative
	 * position is scrolled to and highlighted.
	 */
	public void scrollToComment() {
		try {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if( activity.getIntent().getStringExtra("commentId") != null
							&& !activity.getIntent().getStringExtra("commentId").isEmpty()){
						try{
							int visibleCmntPos = adapter.findCommentPosition(activity.getIntent().getStringExtra("commentId"));

							if(visibleCmntPos > -1){
								adapter.scrollAndHighlight(visibleCmntPos);
								return;
							}
						} catch (Exception ex){
							ex.printStackTrace();
						}

						try{
							int hiddenCmntPos = adapter.findItemPosition(activity.getIntent().getStringExtra("commentId"));
							if(hiddenCmntPos > -1){
								adapter.scrollAndHighlight(hiddenCmntPos);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			},500);
		} catch (Exception ex){

		}
	}

	/**
	 * Returning false from supportsPredictiveItemAnimations makes RecyclerView skip the predictive
	 * pre-layout pass, so item changes animate without it.
	 */
	public class LinearLayoutManagerWrapper extends LinearLayoutManager {

		public LinearLayoutManagerWrapper(Context context) {
			super(context);
		}


		@Override
		public boolean supportsPredictiveItemAnimations() {
			return false;
		}
	}

}
