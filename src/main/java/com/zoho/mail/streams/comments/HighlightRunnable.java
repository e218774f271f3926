/*
 * Highlights a row once a scroll has brought it on screen. It fades the row's background from
 * colorPrimary to its normal color over 3000 ms, then after 4000 ms asks the adapter to rebind
 * that position through NotifyRunnable or NotifyPrivateRunnable. The row is touched only if its
 * view exists and the holder tagged on it still reports the same position, so a view reused for
 * another row is left alone. Private reply rows fade their inner private_comment_root_layout to
 * private_comment_bg; other rows fade the whole view to white.
 */
package com.zoho.mail.streams.comments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;

import app.files.DimenUtils;

class HighlightRunnable implements Runnable {

    /**
     * Both fields are read by the notify runnables to rebind the same row.
     */
    final CommentsAdapter adapter;
    final int position;

    HighlightRunnable(CommentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void run() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) adapter.host.getRecyclerView().getLayoutManager();

        if (linearLayoutManager.findViewByPosition(position) != null) {
            if (linearLayoutManager.findViewByPosition(position).getTag(R.id.TAG_VIEW_HOLDER) != null &&
                    ((RecyclerView.ViewHolder) linearLayoutManager.findViewByPosition(position).
                            getTag(R.id.TAG_VIEW_HOLDER)).getPosition() == position) {
                ColorDrawable[] color = null;
                // A PrivateCommentHolder is recognized from the holder tag that its constructor
                // sets on the view.
                if ((linearLayoutManager.findViewByPosition(position).getTag(R.id.TAG_VIEW_HOLDER)) instanceof CommentsAdapter.PrivateCommentHolder) {
                    color = new ColorDrawable[]{new ColorDrawable(adapter.context.getResources().getColor(R.color.colorPrimary)),
                            new ColorDrawable(adapter.context.getResources().getColor(R.color.private_comment_bg))};
                    TransitionDrawable trans = new TransitionDrawable(color);
                    linearLayoutManager.findViewByPosition(position).findViewById(R.id.private_comment_root_layout).setBackgroundDrawable(trans);
                    trans.startTransition(3000);

                    Handler handler = new Handler();
                    handler.postDelayed(new NotifyPrivateRunnable(this), 4000);
                } else {
                    color = (new ColorDrawable[]{new ColorDrawable(adapter.context.getResources().getColor(R.color.colorPrimary)),
                            new ColorDrawable(Color.WHITE)});


                    TransitionDrawable trans = new TransitionDrawable(color);
                    linearLayoutManager.findViewByPosition(position).setBackgroundDrawable(trans);
                    trans.startTransition(3000);


                    Handler handler = new Handler();
                    handler.postDelayed(new NotifyRunnable(this), 4000);
                }
                // Afterwards, the commentId extra of the hosting activity's intent is overwritten;
                // a failure to reach the activity is printed.
                try {
                    DimenUtils.getActivity(adapter.context).getIntent().putExtra("commentId", new String());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
