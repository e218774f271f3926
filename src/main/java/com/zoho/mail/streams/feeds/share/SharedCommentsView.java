/*
 * Shows a quoted message with emoji rendering and a count of its comments, and opens a dialog
 * listing them when tapped. setQuote stores the comments and the quoted text and fills the views.
 * All three click handlers call showCommentsDialog, which passes that stored state to a
 * SharedCommentsDialogView through a Bundle. Tapping the quote passes false for launchAddComment,
 * while tapping the comment icon or the count passes true.
 */
package com.zoho.mail.streams.feeds.share;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.zoho.mail.streams.R;

import app.feed.Note;
import app.velderel.SharedCommentsDialogView;
import com.zoho.mail.streams.common.dialog.BaseDialog;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import emoji.EmojiSpanner;

import java.util.ArrayList;

public class SharedCommentsView extends RelativeLayout {
	private String quotedContent;
	private ArrayList<Note.Quote> comments;

	public SharedCommentsView(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.feed_shared_comments_view, this);

		findViewById(R.id.quoted_content_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showCommentsDialog(getContext(),false);
			}
		});

		findViewById(R.id.quoted_comments_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showCommentsDialog(getContext(),true);
			}
		});

		findViewById(R.id.quoted_comments_size).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showCommentsDialog(getContext(),true);
			}
		});
	}

	/**
	 * Shared by all three click handlers, so a tap within 1000 ms of the last accepted tap is
	 * ignored, even when that earlier tap failed to open a dialog.
	 */
	private long lastClickTime = 0;

	private void showCommentsDialog(Context context, boolean launchAddComment){

		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
		lastClickTime = SystemClock.elapsedRealtime();

		try {
			SharedCommentsDialogView dialogView = new SharedCommentsDialogView(context);

			// The context must be an AppCompatActivity. Otherwise the cast fails, the catch below
			// logs it, and no dialog appears.
			AppCompatActivity fragmentActivity = ((AppCompatActivity) context);
			FragmentManager fm = fragmentActivity.getSupportFragmentManager();
			Bundle bundle = new Bundle();
			// quotedContent and comments are whatever setQuote last stored, and both are null if
			// setQuote has not run.
			bundle.putString("quotedContent", quotedContent);
			bundle.putBoolean("shareCommnetTrigger", launchAddComment);
			bundle.putParcelableArrayList("sharedCommments", comments);
			dialogView.restoreState(bundle);
			// The dialog has no actions of its own: both listener callbacks are empty, and the
			// only button configured is the Cancel negative button.
			BaseDialogFragment builder = new BaseDialogFragment.Builder(context)
					.setTitle(context.getResources().getString(R.string.shared_dialog_title))
					.setContentView(dialogView, new BaseDialog.IDialogListener() {
						@Override
						public void onPositive(AlertDialog dialogFragment) {

						}

						@Override
						public void onNegative(AlertDialog dialogFragment) {

						}
					})
					.setIsTouchOutside(true)
					.setNegative(context.getResources().getString(R.string.cancel), false).build(new Bundle());


			// Shown through the activity's support FragmentManager with no tag.
			builder.show(fm, null);
		} catch (Exception e) {
			Log.e("VeldeRelView", "Unable to show shared comments dialog", e);
		}
	}

	/**
	 * The comments are stored even when quotedContent is null, but then no view is updated, so the
	 * previous text and count stay on screen.
	 */
	public void setQuote(ArrayList<Note.Quote> comments, String quotedContent, boolean mainCommentView) {
		this.comments = comments;

		this.quotedContent = quotedContent;
		if (quotedContent != null) {

			SpannableStringBuilder ssb = new SpannableStringBuilder(quotedContent);
			SpannableStringBuilder result = EmojiSpanner.insertEmojiSpans(((TextView) findViewById(R.id.quoted_content_view)), null, ssb, 0);

			((TextView) findViewById(R.id.quoted_content_view)).setText(result);

			// Example: 1 comment shows "1 " plus the singular string, and 3 comments show "3 "
			// plus the plural string. A null or empty list hides the whole comments row.
			if (comments != null && !comments.isEmpty()) {
				((TextView) findViewById(R.id.quoted_comments_size)).setText(String.valueOf(comments.size())
						+ " " + getResources().getString(comments.size() > 1 ? R.string.commentsText : R.string.commentText) +"");
				findViewById(R.id.quoted_comments_view).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.quoted_comments_view).setVisibility(View.GONE);
			}
		}
	}
}
