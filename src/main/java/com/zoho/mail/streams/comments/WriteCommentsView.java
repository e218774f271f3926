/*
 * Comment composer bar that sits under a comment list and holds a text field, an attachment strip
 * and send, mode and attach icons. The host supplies the feed, adapter, recycler view,
 * pull-to-refresh layout and error display through ComposeCallbacks, so setIDComposeListener must
 * be called before the user interacts. The mode field picks public commenting (0 or 1, through
 * setupCommentMode) or private commenting to one member (2, through setupReplyMode), and the mode
 * icon moves between them. In mode 2, send calls addComment directly with the text. In other
 * modes, send uploads attachments first, then sendWithAttachments packs a CommentRequest and
 * postComment sends it, updating the adapter, the local tables and the comment count on success.
 * Many methods swallow exceptions, so a failed step leaves the view as it was.
 */
package com.zoho.mail.streams.comments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zoho.mail.jambav.widget.ImageLoader;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.compose.RecycleLayoutManager;
import com.zoho.mail.streams.compose.ZComposeView;
import com.zoho.mail.streams.compose.ZMultiAutoCompletionView;

import app.store.StreamDatabaseHelper;

import app.feed.CommentRequest;
import app.feed.Feed;
import app.feed.Folder;
import app.feed.Group2;
import app.feed.Note;

import app.feed2.FeedViewHolder;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;

import app.feed3.CommentStore;
import app.feed3.ContactStore;
import app.feed3.InviteeRepository;

import app.model.Item;

import model.Attachment;

import app.files.DimenUtils;
import app.files.MailUtils;
import app.files.SSOManager;

import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Inflates details_comments_send_layout into itself and acts as the click listener for the real
 * mode and send icons.
 */
public class WriteCommentsView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Composer mode, set only through setType: 0 and 1 run the public setup, 2 runs the private
	 * setup, and onClick ignores any other value.
	 */
	private int mode;
	/**
	 * Installed on the attach icon only while setAttachEnabled(true) is in effect. It marks the
	 * host as loading, collapses the pager view, tags the attachment view with the feed's type and
	 * hides the keyboard before commentScreen opens the picker. The inner try lets the picker
	 * still open when the feed lookup throws.
	 */
	private View.OnClickListener attachClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				composeListener.setLoading(true);
				if (composeListener.getPagerView().getVisibility() == View.VISIBLE) {
					composeListener.updateVisibility();
				}
				try {
					attachmentView.setTag(R.id.TAG_ENTITY_TYPE,
							composeListener.getFeed().getTypeInt());
				} catch (Exception e) {
					e.printStackTrace();
				}
				hideKeyboard();
				commentScreen.openFilePicker();
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Time of the last accepted send tap from SystemClock.elapsedRealtime. Only accepted taps
	 * update it.
	 */
	private long lastSendTime = 0;
	/**
	 * Replaced by setCommentScreenContext. The attach listener opens the file picker through
	 * whichever fragment is held here.
	 */
	CommentsFragment commentScreen = new CommentsFragment();
    
    /**
     * Host hooks the composer calls back into. Errors are shown and lists refreshed only through
     * these calls; the composer never touches the host UI directly.
     */
    public interface ComposeCallbacks {
        void setLoading(boolean isLoading);
        ThreadMailPagerView getPagerView();
        RecyclerView getRecyclerView();
        CommentsAdapter getAdapter();
        Note getFeed();
        void notifyDataChanged();
        void refreshComments();
        void updateVisibility();
        void showErrorResId(int resId);
        void showErrorMessage(String errorMessage);
        SwipeRefreshLayout getRefreshLayout();

    }
	
	private Group2 group;

	private ComposeCallbacks composeListener;
	private ZComposeAttachmentView attachmentView;

	private ZComposeView composeView;
	/**
	 * Last value the watch listener received. The listener compares against it to detect the
	 * change from empty to non-empty text.
	 */
	public boolean hasText;
	/**
	 * Filled by setupCommentMode from the reply target's tag names, or from the feed's tags when
	 * there is no reply target.
	 */
	private ArrayList<String> mentionedZuids;
	/**
	 * Comment being answered, or null for a post-level comment. Its title is used as the id in
	 * lookups, addComment and replyToId. resetReplyState clears it.
	 */
	public Feed replyComment;
	/**
	 * Member that private mode addresses. It is also the key for the CONTACT_MEMBERS display-name
	 * lookup in both setup methods.
	 */
	public String privateZuid;
	/**
	 * Created in showProgressDialog and closed in dismissProgressDialog, both on the UI thread.
	 * Each show replaces the previous reference.
	 */
	public ProgressDialog progressDialog;
	private ImageView attachButton;
	private ImageView modeButton;
	/**
	 * Placeholder icons shown while the composer is idle. Their clicks forward to the real icons,
	 * so all behaviour lives on attachButton and modeButton.
	 */
	private ImageView attachDummyButton;
	private ImageView modeDummyButton;

	private ImageView sendButton;

	public WriteCommentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.details_comments_send_layout, this);
		try {
			composeView = (ZComposeView) findViewById(R.id.details_compose_view);
			attachmentView = (ZComposeAttachmentView) findViewById(R.id.atttachment_view);
			composeView.setMaxEms(10);
			composeView.setMaxLines(4);
			composeView.setTextSize(17);
			attachmentView.setHeight(50);
			attachmentView.setVisibility(View.GONE);
			sendButton = (ImageView) findViewById(R.id.comment_send);
			attachButton = (ImageView) findViewById(R.id.comment_attach);
			attachDummyButton = (ImageView) findViewById(R.id.comment_attach_dummy);
			modeDummyButton = (ImageView) findViewById(R.id.comment_mode_dummy);
			// callOnClick runs whatever listener the real mode icon has, so the dummy never needs
			// its own logic.
			modeDummyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					modeButton.callOnClick();
				}
			});
			attachDummyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					attachButton.callOnClick();
				}
			});
			// Send arrow starts tinted grey, the same tint the watch listener uses when there is
			// no text.
			ImageLoader
					.with(getContext())
					.tint(getResources().getColor(R.color.grey_more))
					.icon(R.drawable.send_arrow).build().into(sendButton);
			modeButton = (ImageView) findViewById(R.id.comment_mode);
			// hasWatch true means the field has content. Example: on the first typed character
			// hasWatch is true and hasText is false, so the arrow turns primary and the real icons
			// replace the dummies. On the second character hasText is already true, so nothing
			// changes. Clearing the text only greys the arrow; the dummies come back only through
			// resetReplyState.
			composeView.setWatchListener(new ZComposeView.WatchListener() {

				@Override
				public void onWatchChanged(boolean hasWatch) {
					if (!hasWatch) {
						sendButton.setVisibility(View.VISIBLE);
						ImageLoader
								.with(getContext())
								.tint(
										getResources().getColor(
												R.color.grey_more))
								.icon(R.drawable.send_arrow).build()
								.into(sendButton);
					} else {

						if (!hasText) {
							sendButton.setVisibility(View.VISIBLE);
							ImageLoader
									.with(getContext())
									.tint(
											getResources().getColor(
													R.color.colorPrimary))
									.icon(R.drawable.send_arrow).build()
									.into(sendButton);
							modeDummyButton.setVisibility(View.GONE);
							attachDummyButton.setVisibility(View.GONE);
							modeButton.setVisibility(View.VISIBLE);
							attachButton.setVisibility(View.VISIBLE);

						}
					}
					hasText = hasWatch;
					
					// Any text change while the pager view is showing collapses it through the
					// host.
					if (composeListener.getPagerView().getVisibility() == View.VISIBLE){
						composeListener.updateVisibility();
						
					}
				}
			});

			// Tapping the text field also collapses the pager view.
			composeView.getAutoCompleteView().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							if (composeListener.getPagerView().getVisibility() == View.VISIBLE){
								composeListener.updateVisibility();
								
							}
						}
					});
			
			this.attachmentView = (ZComposeAttachmentView) findViewById(R.id.atttachment_view);

			attachmentView.scrollToEnd();
			// Enables attaching at startup, which installs attachClickListener and hides the strip
			// while its adapter is empty.
			setSendState(true);
			modeButton.setOnClickListener(this);
			sendButton.setOnClickListener(this);
		} catch (Exception e) {

		}
	}

	public void clearInput() {
		try {
			composeView.clearInput();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts to the UI thread and shows a non-cancelable spinner on the application's current
	 * activity rather than this view's context. Because it cannot be cancelled, only
	 * dismissProgressDialog closes it.
	 */
	private void showProgressDialog() {
		try {
			((Activity) getContext()).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

				
						progressDialog = ProgressDialog.show(StreamsApplication.getCurrentActivity(),null, getResources().getString(R.string.send_three_dot), true);
						progressDialog.setCancelable(false);
					
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * true gives the primary tint (used by private mode), false gives grey. Both the real and the
	 * dummy mode icons get the same tint, so swapping them never changes the colour shown.
	 */
	private void updateIconTint(boolean afocus) {

		if (afocus) { // setting focus hilight icon
			ImageLoader
					.with(getContext())
					.tint(getResources().getColor(R.color.colorPrimary))
					.icon(R.drawable.ic_compose_comment_option)
					.build().into(modeButton);
			ImageLoader
					.with(getContext())
					.tint(getResources().getColor(R.color.colorPrimary))
					.icon(R.drawable.ic_compose_comment_option).build()
					.into(modeDummyButton);
		} else {
			ImageLoader
					.with(getContext())
					.tint(getResources().getColor(R.color.grey_more))
					.icon(R.drawable.ic_compose_comment_option)
					.build().into(modeButton);
			ImageLoader
					.with(getContext())
					.tint(getResources().getColor(R.color.grey_more))
					.icon(R.drawable.ic_compose_comment_option).build()
					.into(modeDummyButton);
		}
	}

	/**
	 * Disabled means half alpha and no click listener. The dummy forwards to
	 * attachButton.callOnClick, which then does nothing. The strip is visible only when its
	 * adapter has items; with 0 items it is GONE.
	 */
	private void setAttachEnabled(boolean enable) {
		try {
			attachButton.setAlpha(enable ? 1f : 0.5f);
			attachDummyButton.setAlpha(enable ? 1f : 0.5f);
			attachButton.setOnClickListener(enable ? attachClickListener : null);
			attachmentView.setVisibility(attachmentView.getAdapter()
					.getItemCount() > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the request built by sendWithAttachments. The analytics event name depends on
	 * whether replyToId is set, and the subject depends on draftText, which holds the attachment
	 * names. Example: a reply with no attachments has an empty draftText, giving REPLY_GROUP and
	 * replyPostedWithoutAttachment.
	 */
	private void postComment(CommentRequest commentRequest) {
		try {
			buildComment(commentRequest);
			// sendWithAttachments already showed a spinner. Dismissing first and then showing
			// queues both on the UI thread in order, so only one dialog stays open.
			dismissProgressDialog();
			if (NetworkUtils.isConnected()) {
				showProgressDialog();
				String eventSubject = new String();
				String eventName = new String();
				if (commentRequest.getReplyToId() != null) {
					eventName = "REPLY_GROUP";
					eventSubject = TextUtils.isEmpty(commentRequest
							.getDraftText()) ? "replyPostedWithoutAttachment"
							: "replyPostedWithAttachment";
				} else {
					eventName = "COMMENTS_GROUP";
					eventSubject = TextUtils.isEmpty(commentRequest
							.getDraftText()) ? "commentPostedWithoutAttachments"
							: "commentPostedWithAttachment";

				}
				StreamsApi2.getInstance().postEntity(
						commentRequest,
						new ApiCallback<String>() {

							@Override
							public void onFailure(StreamsException e) {
								dismissProgressDialog();
								// The error code is compared, ignoring case, with the exact text
								// Attachment size exceeded. On a match that text is shown as is;
								// any other code shows the generic send-failure string.
								boolean hasAttachmentSizeError = e.getCode()
										.equalsIgnoreCase(
												"Attachment size exceeded");
								if (hasAttachmentSizeError) {
									composeListener.showErrorMessage(e
											.getCode());
								} else {
									composeListener
											.showErrorResId(R.string.comment_send_failure);
								}
							}

							@Override
							public void onError(VolleyError error) {
								dismissProgressDialog();
								composeListener
										.showErrorMessage(getResources()
												.getString(
														NetworkUtils
																.isConnected() ? R.string.comment_send_failure
																: R.string.noInternet));

							}

							@Override
							public void onSuccess(String id) {
								dismissProgressDialog();

								resetCompose();
								composeView.clearContent();
								attachmentView.clearAttachments();
								Feed feed = (Feed) StreamDatabaseHelper
										.getInstance().queryOne(
												"COMMENTS",
												"commentId == ?",
												new String[] { String
														.valueOf(id) });
								composeListener.getAdapter().addPost(feed);
								int comments = composeListener.getFeed()
										.getCommentCount() + 1;
								composeListener.getFeed().setCommentCount(
										comments);
								StreamDatabaseHelper.getInstance()
										.updateStringColumn(
												"GROUP_WALL",
												"comments",
												String.valueOf(comments),
												"postId",
												composeListener.getFeed()
														.getPostId());
								if (composeListener.getFeed() instanceof Note) {
									composeListener.getFeed()
											.setCommentCount(comments);
								}

								// Scans the visible rows for the first view whose TAG_VIEW_HOLDER
								// tag is a FeedViewHolder. That row is rebound so it shows the new
								// count and is notified at its position, then the loop stops. Rows
								// that throw are skipped.
								for (int index = 0; index < composeListener
										.getRecyclerView().getChildCount(); index++) {

									try {
										RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) composeListener
												.getRecyclerView()
												.getLayoutManager()
												.getChildAt(index)
												.getTag(
														R.id.TAG_VIEW_HOLDER);
										if (composeListener.getFeed() instanceof Note
												&& holder instanceof FeedViewHolder) {
											((FeedViewHolder) holder)
													.bind(composeListener
															.getFeed());
											composeListener
													.getAdapter()
													.notifyItemChanged(
															holder.getPosition());
											break;
										}
									} catch (Exception e) {
									}
								}
								// Scrolls to the last adapter item so the new comment is in view,
								// but only when the layout manager is one of the two checked
								// types.
								if (composeListener.getRecyclerView()
										.getLayoutManager() instanceof RecycleLayoutManager
										|| composeListener.getRecyclerView()
												.getLayoutManager() instanceof LinearLayoutManager) {
									composeListener
											.getRecyclerView()
											.getLayoutManager()
											.scrollToPosition(composeListener.getAdapter()
													.getItemCount() - 1);
								}
								resetReplyState();
								// parentId carries the comma-joined mention titles from
								// sendWithAttachments. Names not yet among the post's invitees are
								// sent to updateInvitee, and the invitee count becomes the old
								// size plus the new names. Example: invitees [a, b] and parentId
								// b,c give new names [c] and a total of 3.
								if (commentRequest.getParentId() != null) {
									ArrayList<String> availableNames = InviteeRepository
											.getInviteeNames(composeListener
													.getFeed().getPostId());
									ArrayList<String> thisInviteNames = new ArrayList<String>();
									for (String name : MailUtils
											.splitCsv(commentRequest
													.getParentId())) {
										if (!availableNames.contains(name
												.toString())) {
											thisInviteNames.add(name);
										}
									}
									final int totalInviteCount = availableNames
											.size() + thisInviteNames.size();
									InviteeRepository
											.updateInvitee(
													composeListener.getFeed()
															.getPostId(),
													MailUtils.joinWithComma(thisInviteNames),
													false,
													new InviteeRepository.InviteeCallback() {

														@Override
														public void onSuccess(
																StreamsException e) {

														}

														@Override
														public void onError(
																VolleyError error) {

														}

														@Override
														public void onNames(
																ArrayList<String> names) {

														}

														@Override
														public void onResult(
																Boolean result) {
															// Only a true result applies the new invitee count.
															// It then subscribes the hosting CommentsActivity to
															// updates and refreshes the state of the first
															// visible FeedViewHolder row.
															if (result) {
																composeListener
																		.getFeed()
																		.setInviteeCount(totalInviteCount);
																((CommentsActivity) getContext()).subscribeUpdates();
																for (int index = 0; index < composeListener
																		.getRecyclerView()
																		.getChildCount(); index++) {

																	try {
																		RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) composeListener
																				.getRecyclerView()
																				.getLayoutManager()
																				.getChildAt(index)
																				.getTag(
																						R.id.TAG_VIEW_HOLDER);
																		if (composeListener
																				.getFeed() instanceof Note
																				&& holder instanceof FeedViewHolder) {
																			((FeedViewHolder) holder)
																					.bindItemState(composeListener
																							.getFeed());
																			return;
																		}
																	} catch (Exception e) {
																	}
																}
															}
														}

														@Override
														public void onComplete() {

														}
													});
									commentRequest.getContent();
								}
								composeListener.notifyDataChanged();
							}
						}, "POST COMMENT", eventName, eventSubject);
			} else {
				// When offline no request is made; the composer and its attachments stay as they
				// are.
				composeListener.showErrorMessage(getResources().getString(
						R.string.noInternet));

			}

		} catch (Exception e) {
		}
	}

	private Feed buildComment(CommentRequest commentRequest) {
		Feed commentFeed = new Feed();
		commentFeed.setArticlesJson("");
		commentFeed.setSubtitle(commentRequest.getReplyToId());
		return new Feed();
	}

	/**
	 * Posts the dismissal to the UI thread. A null or already closed dialog is caught inside the
	 * runnable. The view's context must be an Activity because of the cast.
	 */
	private void dismissProgressDialog() {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					progressDialog.dismiss();

				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Private mode setup. Link detection is off, and the hint names the target member from
	 * CONTACT_MEMBERS by privateZuid. Both branches of the name choice give replyName when it is
	 * non-null and post otherwise.
	 */
	private void setupReplyMode() {
		try {
			
			composeView.setIsHyperLink(false);
			String replyName = (String) ContactStore.queryColumnValue(
					"DISPLAY_NAME",
					"CONTACT_MEMBERS", "ZUID",
					privateZuid, 3);
			String privateMailHint = String
					.format(getResources().getString(
							R.string.send_reply_private_comment_hint),
							replyComment != null && replyName != null ? replyName
									: (replyName != null ? replyName : "post"));
			composeView.setHint(privateMailHint);
			updateIconTint(true);
			// After a one-second delay, scrolls to the private thread. Any failed lookup or a
			// negative position returns without scrolling.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					int positionToScroll;
			        // With a reply target a member id is required. The private Folder stored for
			        // that comment and member is located through the adapter; if no Folder is
			        // stored, the reply comment's own index is used.
			        if (replyComment != null){
			            if (privateZuid == null)
			            	return;
			            
			        	Folder folder = CommentStore.loadComment(replyComment.getTitle(), privateZuid);
			        	if (folder != null) {
				            positionToScroll = composeListener.getAdapter().getPrivateCommentPosition(folder);
				            if (positionToScroll <= -1) {
								return;
							}
						}else {
							positionToScroll = composeListener.getAdapter().findPostIndex(replyComment.getTitle());
							if (positionToScroll <= -1) {
								return;
							}
						}
			        }else {
			            // With no member, scrolls to the last comment at header count plus comment
			            // count minus 1. Example: 1 header and 5 comments give position 5.
			            if (privateZuid == null) {
							if (composeListener.getAdapter().comments.size() > 0)
								composeListener.getRecyclerView().smoothScrollToPosition(composeListener.getAdapter().getHeaderCount() + composeListener.getAdapter().comments.size() - 1);
							return;
						}
			            Folder folder = CommentStore.loadComment(composeListener.getFeed().getPostId(), privateZuid);
			            if (folder == null) {
							return;
						}
			            positionToScroll = composeListener.getAdapter().getComments().indexOf(folder);
			            if (positionToScroll <= -1) {
							return;
						}
			            // Converts a list index to an adapter position by adding header rows and
			            // the earlier-comments loader. Example: index 2 with 1 header and 1 loader
			            // row gives 4.
			            positionToScroll += composeListener.getAdapter().getHeaderCount() + composeListener.getAdapter().getPreviousLoaderCount();
			        }
					composeListener.getRecyclerView().smoothScrollToPosition(positionToScroll);
				}
			}, 1000);
			// Attaching is switched off in private mode; addComment sends only the text.
			setAttachEnabled(false);
			// When text is already typed the new hint is hidden, so it is shown as a toast
			// instead.
			if (composeView.getText()
							.length() > 0) {
						ToastHelper.makeToastFromText(getContext(), privateMailHint,
								Toast.LENGTH_SHORT).show();
					}
			// When the feed does not allow comments, the keyboard is hidden.
			if (!composeListener.getFeed().isCommentsAllowed())
				hideKeyboard();
		} catch (Exception e) {
		}
	}

	/**
	 * Clears only the reply target; privateZuid and mode are unchanged. Restores the default hint
	 * and puts the dummy icons back in place of the real ones.
	 */
	@SuppressLint("StringFormatMatches")
	protected void resetReplyState() {
		try {
			replyComment = null;
			composeView.setHint(getResources().getString(R.string.add_comment));
			attachDummyButton.setVisibility(View.VISIBLE);
			modeDummyButton.setVisibility(View.VISIBLE);
			attachButton.setVisibility(View.GONE);
			modeButton.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Public mode setup. The reply-to hint is used only when there is a reply target and a
	 * non-empty name for privateZuid; otherwise the default add-comment hint is shown. Icons
	 * return to grey and link detection is turned on.
	 */
	private void setupCommentMode() {
		try {
			String replyName = (String) ContactStore.queryColumnValue(
					"DISPLAY_NAME",
					"CONTACT_MEMBERS", "ZUID",
					privateZuid, 3);
			String hint = new String();
			
			if (replyComment != null && replyName != null && !replyName.isEmpty()) {
				hint = String.format(getResources().getString(
						R.string.send_reply_comment_to_hint), replyName.trim());
			}else {
				hint = getResources().getString(R.string.add_comment);
			}
			mentionedZuids = replyComment != null ? replyComment.getTagNames()
					: composeListener.getFeed().collectTags();
			composeView.setHint(hint.trim());
			if (composeView.getText()
					.length() > 0) {
				ToastHelper.makeToastFromText(getContext(), hint,
						Toast.LENGTH_SHORT).show();
			}
			updateIconTint(false);

			composeView.setIsHyperLink(true);
			// Reads allowInvites for the post with the last query argument 3. If that throws, it
			// reads again with 1 and casts the result to Integer.
			try {
				String invite = (String) StreamDatabaseHelper.getInstance().queryColumnValue(
						"allowInvites", "GROUP_WALL",
						"postId", composeListener.getFeed().getPostId(),
						3);
				if (invite != null) {
					Boolean.valueOf(invite).booleanValue();
				}
			} catch (Exception e) {
				Integer invite = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue(
						"allowInvites", "GROUP_WALL",
						"postId", composeListener.getFeed().getPostId(),
						1);
				invite.intValue();
			}
			// Entering this mode clears the input. The real icons are shown only if the
			// auto-complete field still has text.
			composeView.clearInput();
			if (getAutoCompleteView().getText()
					.length() > 0) {
				attachButton.setVisibility(View.VISIBLE);
				modeButton.setVisibility(View.VISIBLE);
				attachDummyButton.setVisibility(View.GONE);
				modeDummyButton.setVisibility(View.GONE);
			}
			
			// After one second, scrolls to the reply target if the adapter finds it, and otherwise
			// to the last item.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (replyComment != null){
						int index = composeListener.getAdapter().findPostIndex(replyComment.getTitle());
						if (index > -1) {
							composeListener.getRecyclerView().scrollToPosition(index);
							return;
						}
			        } 
						composeListener.getRecyclerView().scrollToPosition(composeListener.getAdapter().getItemCount()-1);
				}
			}, 1000);
			setAttachEnabled(true);
			if (!composeListener.getFeed().isCommentsAllowed())
				hideKeyboard();
		} catch (Exception e) {
		}
		// Runs again outside the try, so attaching is enabled even when an earlier step throws.
		setAttachEnabled(true);
		
	}

	private void setSendState(boolean enable) {
		try {
			setAttachEnabled(enable);
		} catch (Exception e) {
		}
	}

	public void setIDComposeListener(ComposeCallbacks composeListener) {
		try {
			this.composeListener = composeListener;
		} catch (Exception e) {
		}
	}

	/**
	 * Mode 2 sends only the trimmed, non-empty text through addComment. The target is privateZuid,
	 * and the parent is the reply's title or the post id. Both failure callbacks stop the refresh
	 * spinner and disable pull-to-refresh.
	 */
	private void submitComment() {
		try {
			if (mode == 2) {
				if (!TextUtils.isEmpty(composeView.getText().toString().trim())) {
					if (NetworkUtils.isConnected()) {
						boolean isReply = replyComment != null;
						showProgressDialog();
						final String type = replyComment != null ? "PRIVATE_REPLY_TO_MEMBER"
								: "PRIVATE_COMMENT_TO_POST_OWNER";
						final String group = replyComment != null ? "REPLY_GROUP"
								: "COMMENTS_GROUP";
						StreamsApi2.getInstance().addComment(
								composeListener.getFeed().getGroupId(),
								composeListener.getFeed().getPostId(),
								composeListener.getFeed()
										.getTypeInt(),
								privateZuid,
								replyComment != null ? replyComment.getTitle()
										: composeListener.getFeed().getPostId(),
								composeView.getText().toString(),
								composeListener.getFeed().getTitleText(),
								isReply, mode == 2,
								new ApiCallback<Folder>() {

									@Override
									public void onFailure(StreamsException e) {
										dismissProgressDialog();
										composeListener
												.showErrorResId(NetworkUtils
														.isConnected() ? R.string.comment_send_failure
														: R.string.noInternet);
										composeListener.getRefreshLayout().setRefreshing(false);
										composeListener.getRefreshLayout().setEnabled(false);
									}

									@Override
									public void onError(VolleyError error) {
										try {
											dismissProgressDialog();
											composeListener
													.showErrorResId(NetworkUtils
															.isConnected() ? R.string.comment_send_failure
															: R.string.noInternet);
											composeListener.getRefreshLayout().setRefreshing(false);
											composeListener.getRefreshLayout().setEnabled(false);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onSuccess(Folder reply) {
										// After a private send the reply's description is appended
										// to a comma-separated private order, unless it is already
										// there. Example: a,b plus c gives a,b,c, while b leaves
										// it unchanged. A reply target's order goes to
										// COMMENTS.comment_private_post_order; otherwise the
										// post's order goes to GROUP_WALL.privateOrderByName.
										dismissProgressDialog();

										resetCompose();
										composeView.clearContent();
										attachmentView.clearAttachments();
										String replyName = (String) ContactStore.queryColumnValue(
												"DISPLAY_NAME",
												"CONTACT_MEMBERS", "ZUID",
												privateZuid, 3);
										String privateMailHint = String
												.format(getResources()
														.getString(
																R.string.send_reply_private_comment_hint),
														replyName != null ? replyName : "post");
										attachmentView
												.startPendingUploads();
										composeView
												.setHint(privateMailHint);
										if (replyComment != null) {
											ArrayList<String> privateOrder = MailUtils
													.splitCsv(replyComment
															.getSource()
															.trim());
											if (!privateOrder.contains(reply
													.getDescription())) {
												privateOrder
														.add(privateOrder
																.size(), reply
																.getDescription());
												composeListener.getAdapter()
														.updateCommentText(replyComment,
																MailUtils.joinWithComma(privateOrder));
												StreamDatabaseHelper
														.getInstance()
														.updateStringColumn(
																"COMMENTS",
																"comment_private_post_order",
																MailUtils
																		.joinWithComma(privateOrder),
																"commentId",
																replyComment
																		.getTitle());
											}
										} else {
											try {
												ArrayList<String> privateOrder = MailUtils
														.splitCsv(composeListener.getFeed().getPrivateOrderByName().trim());
												 if (!privateOrder.contains(reply.getDescription())) {
													privateOrder
															.add(privateOrder
																	.size(), reply
																	.getDescription());
													composeListener.getAdapter()
															.updatePostMessage(MailUtils.joinWithComma(privateOrder));
													StreamDatabaseHelper
															.getInstance()
															.updateStringColumn(
																	"GROUP_WALL",
																	"privateOrderByName",
																	MailUtils
																			.joinWithComma(privateOrder),
																	"postId",
																	composeListener.getFeed().getPostId());
												}
											} catch (Exception e2) {
												e2.printStackTrace();
											}
										}
										// Reply targets get the new entry nested under them.
										// Post-level private comments are added and the host
										// refreshes the whole list.
										if (replyComment != null) {
											composeListener.getAdapter()
													.addReply(replyComment,
															reply, true);
										} else {
											composeListener.getAdapter()
													.addPrivateReply(reply, true);
											composeListener.refreshComments();
										}
										
										composeListener
												.getRecyclerView()
												.scrollToPosition(composeListener
														.getAdapter()
														.findPositionFor(
																replyComment,
																reply));
										// Resets the reply target and returns to mode 0, which
										// replaces the private hint set a few lines above.
										resetReplyState();
										setType(0);
										composeListener.notifyDataChanged();
									}
								}, "POSTPRVCOMENT", group, type);

					} else {
						composeListener.showErrorResId(R.string.noInternet);
					}
				} else {
					composeListener
							.showErrorResId(R.string.empty_private_comment);
				}
				// The private path always returns here, so mode 2 never reaches the attachment
				// upload below.
				return;
			}
			// The public path needs non-empty text; attachments alone cannot be sent.
			if (TextUtils.isEmpty(composeView.getText().toString().trim())) {
				composeListener.showErrorResId(R.string.comment_empty);
				return;
			}
			attachmentView.setTag(R.id.TAG_ENTITY_TYPE, composeListener.getFeed().getTypeInt());
			if (NetworkUtils.isConnected()) {
				showProgressDialog();

				// The listener can fire several times and acts only once hasFinished is true. With
				// no failures it sends on the UI thread. With failures it asks the user: yes sends
				// anyway, and no closes the spinner and leaves the composer unchanged.
				attachmentView
						.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {

							@Override
							public void onAttachmentsChanged(
									HashSet<String> uploadedItems,
									final HashSet<String> failedItems,
									boolean hasFinished) {
								if (hasFinished) {
									if (failedItems.isEmpty()) {
										DimenUtils.getActivity(getContext())
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														sendWithAttachments();

													}
												});
									} else {
										DimenUtils.getActivity(getContext())
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														AlertDialog.Builder builder = new AlertDialog.Builder(
																getContext());
														builder.setMessage(getResources()
																.getString(
																		R.string.attachment_upload_error));
														builder.setPositiveButton(
																getResources()
																		.getString(
																				R.string.yes),
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		sendWithAttachments();
																	}
																});
														builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dismissProgressDialog();
																
															}
														});
														builder.create().show();

													}
												});

									}

								}
							}
						});
			} else {
				composeListener.showErrorResId(R.string.noInternet);
			}

		} catch (Exception e) {
		}
	}

	public void focusInput() {
		try {
			composeView.requestFocus();
		} catch (Exception e) {
		}
	}

	public void resetCompose() {
		try {
			composeView.resetCompose();
		} catch (Exception e) {
		}
	}

	public ZComposeAttachmentView getAttachmentView() {
		return attachmentView;
	}

	/**
	 * Every tap first collapses the pager view if it is showing.
	 */
	@Override
	public void onClick(View v) {
		try {
			
			if (composeListener.getPagerView().getVisibility() == View.VISIBLE){
				composeListener.updateVisibility();
				
			}
			int id = v.getId();
			if (id == R.id.comment_mode) {
				switch (mode) {
				// From mode 0, and only when there is no reply target: if the post has no
				// comments, private mode is opened to the post owner unless the current user is
				// the owner. If exactly one private commenter exists and it is not the current
				// user, private mode is opened to that member. Otherwise the mode stays the same.
				case 0:
					try {
						if (replyComment == null) {

							if (composeListener.getAdapter().getComments().isEmpty()){
								if (composeListener.getFeed().getOwnerZuid()
										.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
									return;
								}
								
								privateZuid = composeListener.getFeed().getOwnerZuid();
								setType(2);
								return;
							}
							ArrayList<String> commenters = MailUtils.splitCsv(composeListener.getFeed().getPrivateOrderByName());
							if (commenters.size() == 1
									&& !commenters.get(0).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
								privateZuid = commenters.get(0);
								setType(2);
							}
						}
							
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				// From mode 1, private mode opens only when a member is already chosen; otherwise
				// a toast explains that one is needed.
				case 1:
					try {
						if (privateZuid != null) {
							setType(2);
							return;
						}
						ToastHelper.makeToastFromResource(getContext(), R.string.private_commenter,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				// From mode 2 the mode goes back to 0. With a reply target, setType(0) runs
				// setupCommentMode while replyComment is still set, then resetReplyState
				// overwrites that hint with the default one.
				case 2:
					try {
						if (replyComment != null) {
							setType(0);
							resetReplyState();
						}else {
							
							setType(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				default:
					return;
				}
			} else if (id == R.id.comment_send) {
				// ignore repeated taps within 1.5 seconds
				if (SystemClock.elapsedRealtime() - lastSendTime < 1500) {
					return;
				}
				lastSendTime = SystemClock.elapsedRealtime();
				submitComment();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * When asked, pending uploads are started first; the strip is hidden in every case.
	 */
	public void hideAttachments(int itemCount, boolean submitWithAttachments) {
		try {
			if (submitWithAttachments)
				attachmentView.startPendingUploads();
			attachmentView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	void setCommentScreenContext(CommentsFragment commentsFragment) {
		commentScreen = commentsFragment;
	}

	public void setHint(String hint) {
		try {
			composeView.setHint(hint);
		} catch (Exception e) {
		}
	}

	public void setIsHyperLink(boolean b) {
		try {
			composeView.setIsHyperLink(b);
		} catch (Exception e) {
		}
	}

	/**
	 * Mode 0 has no break and falls into case 1, so both run setupCommentMode. Values other than
	 * 0, 1 and 2 are stored but run no setup.
	 */
	protected void setType(int type) {
		try {
			mode = type;
			switch (mode) {
			case 0:
				
			case 1:
			{
				setupCommentMode();
				break;
			}
			case 2:
			{
				setupReplyMode();
				break;
			}
				
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Focuses the field, then forces the soft keyboard through a toggle.
	 */
	public void showKeyboard() {
		try {
			
			composeView.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		} catch (Exception e) {
		}
	}

	/**
	 * Passes the thread id and group to the compose view. Also tags the attachment view with the
	 * given type; submitComment later replaces this tag with the feed's type.
	 */
	public void bindFeed(Group2 group, int type, String threadId) {
		try {
			this.group = group;
			
			composeView.setFeedId(threadId);
			composeView.bindFeed(this.group);
			attachmentView.setTag(R.id.TAG_ENTITY_TYPE, type);
		} catch (Exception e) {
		}
	}

	/**
	 * Tries a hide with a null token, then hides again using the focused view's window token when
	 * the activity has one.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(null, InputMethodManager.HIDE_IMPLICIT_ONLY);
				if (((Activity) getContext()).getWindow().getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getCurrentFocus()
							.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public ArrayList<Item> getSpanStream() {
		return composeView.getSpanStream();
	}
	
	/**
	 * Incoming suggestions show the real icons when the field is empty, clear the host's loading
	 * state and are displayed in the attachment strip. An empty list hides the strip.
	 */
	public void showAutoCompleteList(ArrayList<String> list) {
		if (getAutoCompleteView().getText()
				.length() == 0) {
			attachDummyButton.setVisibility(View.GONE);
			modeDummyButton.setVisibility(View.GONE);
			attachButton.setVisibility(View.VISIBLE);
			modeButton.setVisibility(View.VISIBLE);
		}
		composeListener.setLoading(false);
		attachmentView.setList(list);
		attachmentView.setVisibility(list.isEmpty() ? View.GONE
				: View.VISIBLE);
	
	}
	
	public ZMultiAutoCompletionView getAutoCompleteView() {
		return composeView.getAutoCompleteView();
	}
	
	/**
	 * Builds the request for postComment from the feed, the text, mentions, uploaded files and any
	 * link preview. The setter names do not match their contents: setPostId receives the group id,
	 * setAuthorName the post id and setCommentId the typed text.
	 */
	public void sendWithAttachments() {
		try {
			// Replaces the spinner shown by submitComment, so the path through the upload-failure
			// dialog also ends up with exactly one dialog.
			dismissProgressDialog();
			showProgressDialog();
			CommentRequest comment = new CommentRequest();
			comment.setPostId(String.valueOf(composeListener.getFeed()
					.getGroupId()));
			comment.setPageNumber(composeListener.getFeed()
					.getTypeInt());
			comment.setAuthorName(composeListener.getFeed().getPostId());
			try {
				ArrayList<Item> span = composeView.getSpanStream();
				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<String> usernames = new ArrayList<String>();
				ArrayList<String> avatars = new ArrayList<String>();
				ArrayList<String> proxies = new ArrayList<String>();

				// Each mention span adds its id, count and title to three parallel lists. The
				// titles go into parentId, which postComment later splits to find new invitees.
				for (Item stream : span) {
					ids.add(String.valueOf(stream.getId()));
					avatars.add(String.valueOf(stream.getCount()));
					usernames.add(String.valueOf(stream.getTitle()));
				}

				comment.setUserId(MailUtils.joinWithComma(ids));
				comment.setAvatarUrl(MailUtils.joinWithComma(avatars));
				comment.setContent(MailUtils.joinWithComma(proxies));
				comment.setParentId(MailUtils.joinWithComma(usernames));
			
				comment.setCommentId(composeView.getText().toString());
				comment.setAnonymous(composeListener.getFeed().isUnread());
				comment.setMentions(composeListener.getFeed().getTitleText());
				if (replyComment != null) {
					comment.setReplyToId(replyComment.getTitle());
				}
				attachmentView.getAttachedFiles();
				ArrayList<String> namesList = new ArrayList<String>();
				ArrayList<String> urlsList = new ArrayList<String>();
				// Only files with a non-null feedAttachment are included. Their URLs go into
				// editedText and their names into draftText, and draftText chooses the analytics
				// subject in postComment.
				for (Attachment attachment : attachmentView.getAttachedFiles()) {
					if (attachment.feedAttachment != null) {
						urlsList.add(attachment.feedAttachment.getUrl());
						namesList.add(attachment.feedAttachment.getName());
					}
				}
				comment.setEditedText(MailUtils.joinWithComma(urlsList));
				comment.setDraftText(MailUtils.joinWithComma(namesList));

				// The link preview's detail, link and colour fill three fields, with null parts
				// sent as empty strings. Without a link these fields are set to empty strings.
				if (composeView.getLink() != null) {
					comment.setThreadId(composeView.getLink().getDetail() != null ? composeView.getLink().getDetail() : "");
					comment.setSessionToken(composeView.getLink().getLink() != null ? composeView.getLink().getLink() : "");
					comment.setSticker(composeView.getLink().getColor() != null ? composeView.getLink().getColor() : "");
					comment.setStatus(composeView.getLinkImageUrl() != null ? composeView.getLinkImageUrl() : "");
					comment.setSignature(new String());
				}else {
					comment.setThreadId(new String());
					comment.setSessionToken(new String());
					comment.setSticker(new String());
					
					comment.setSignature(new String());
				}
				
				postComment(comment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

}
