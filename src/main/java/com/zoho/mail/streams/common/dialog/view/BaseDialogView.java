/*
 * An abstract RelativeLayout that builds the body of a searchable list dialog: a search field, a
 * pull-to-refresh RecyclerView, a loader and a bottom action bar, all inflated from one layout.
 * Subclasses supply the data side through populateAdapter, getAdapter, onUpdateSearchQuery and the
 * three dialog button hooks. Typed text flows through the text watcher to onUpdateSearchQuery, and
 * while a query is present the clear icon shows and pull-to-refresh is off. Focus and taps on the
 * field drive setImeVisibility, whose show path posts a runnable that reports keyboard state to
 * the builder's fragment and stretches placeholder rows. setBuilder must be called before any
 * keyboard or negative-button event, since those paths read mBuilder directly.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.adapter.MultiBaseAdapter;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.ZEditText;
import app.files.DimenUtils;
import com.zoho.mail.streams.feeds.invitee.BaseInviteeAdapter;
import com.zoho.mail.streams.feeds.invitee.InviteeView;
import com.zoho.mail.streams.widget.RecycleLoaderView;

public abstract class BaseDialogView extends RelativeLayout implements View.OnClickListener {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected DialogActionView actionView;
    public ZEditText mAddItemText;
    public RecycleLoaderView mLoaderView;
    /**
     * Supplies the hosting fragment and the optional dialog listener; it stays null until
     * setBuilder is called.
     */
    public BaseDialogFragment.Builder mBuilder;
    private String mPositiveText;
    private String mNegativeText;
    private String mNeutralText;
    /**
     * True until the keyboard is first shown: the first show goes through DimenUtils.showKeyboard,
     * and every later one through InputMethodManager.showSoftInput.
     */
    private boolean isFirst = true;
    protected TextWatcher watcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // The clear icon shows only for non-empty text, and refresh is enabled only for empty
            // text, so a pull cannot call populateAdapter while a query is typed.
            findViewById(R.id.clear).setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
            mSwipeRefreshLayout.setEnabled(s.toString().isEmpty());
            onUpdateSearchQuery(s.toString());

            // When the query becomes empty, only the two invitee adapter types get the current
            // online state and a full redraw; other adapters rely on onUpdateSearchQuery alone.
            if (s.length() == 0 && getAdapter() != null) {
                if (getAdapter() instanceof InviteeView.InviteAdapter) {
                    ((InviteeView.InviteAdapter) getAdapter()).setNetworkState(NetworkUtil.isOnline());
                    ((InviteeView.InviteAdapter) getAdapter()).notifyDataSetChanged();
                } else if (getAdapter() instanceof FeedActionView.MultiInviteesAdapter) {
                    ((FeedActionView.MultiInviteesAdapter) getAdapter()).setNetworkState(NetworkUtil.isOnline());
                    ((FeedActionView.MultiInviteesAdapter) getAdapter()).notifyDataSetChanged();
                }
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
        }
    };

    // Stretches an empty/loading/error placeholder row to the full list height once the keyboard shows
    protected Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            mAddItemText.requestFocus();
            mBuilder.getFragment().onKeyBoardStatus(true);

            // Only the first laid-out child is checked, because a placeholder row is the sole row
            // when shown; for a 600 px tall list its height is set to 600.
            View child = mRecyclerView.getChildAt(0);

            if (child != null && ((child.getTag(R.id.TAG_VIEW_HOLDER)) instanceof MultiBaseAdapter.EmptyViewHolder || (child.getTag(R.id.TAG_VIEW_HOLDER)) instanceof MultiBaseAdapter.LoadMoreViewHolder || (child.getTag(R.id.TAG_VIEW_HOLDER)) instanceof MultiBaseAdapter.ErrorViewHolder)) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                layoutParams.height = mRecyclerView.getHeight();
                child.setLayoutParams(layoutParams);
                child.requestLayout();
            }
            // The invitee adapter has its own placeholder holder classes, distinct from
            // MultiBaseAdapter's, so they need the same resize.
            if (child != null && ((child.getTag(R.id.TAG_VIEW_HOLDER)) instanceof BaseInviteeAdapter.EmptyViewHolder || (child.getTag(R.id.TAG_VIEW_HOLDER)) instanceof BaseInviteeAdapter.LoadMoreViewHolder || (child.getTag(R.id.TAG_VIEW_HOLDER)) instanceof BaseInviteeAdapter.ErrorViewHolder)) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                layoutParams.height = mRecyclerView.getHeight();
                child.setLayoutParams(layoutParams);
                child.requestLayout();
            }
        }
    };

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this view makes every findViewById below resolve inside dialog_feed_list.
        inflate(getContext(), R.layout.dialog_feed_list, this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mLoaderView = findViewById(R.id.dialog_loader);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        findViewById(R.id.mail_recycler_layout).setBackgroundResource(android.R.color.transparent);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);


        mSwipeRefreshLayout = findViewById(R.id.swipelayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                populateAdapter();

                // The spinner is cleared after a fixed 2000 ms, not when populateAdapter finishes,
                // so a slower load ends with no spinner showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        findViewById(R.id.clear).setOnClickListener(this);

        mAddItemText = findViewById(R.id.multiAutoCompleteTextView);

        if (mAddItemText != null) {
            mAddItemText.addTextChangedListener(watcher);
            findViewById(R.id.clear).setOnClickListener(this);
            // On the back key while the keyboard is up, focus is dropped, the fragment is told the
            // keyboard is hidden, and the adapter is notified of a full change so its rows are
            // bound again.
            mAddItemText.setOnEditTextImeBackListener(new ZEditText.OnImeBackListener() {
                @Override
                public void onImeBack(ZEditText ctrl, String text) {
                    mAddItemText.clearFocus();
                    mBuilder.getFragment().onKeyBoardStatus(false);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
            // Starting unfocused keeps the focus listener from showing the keyboard as soon as the
            // dialog opens.
            mAddItemText.clearFocus();
        }

        mAddItemText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                setImeVisibility(hasFocus);
            }
        });

        mAddItemText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Masking with ACTION_MASK strips the pointer-index bits, so only a plain
                // ACTION_UP matches. Other actions return false and reach the EditText's own
                // handling, while the up event is consumed here after showing the keyboard.
                final int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_UP)
                    return false;

                setImeVisibility(true);
                return true;
            }
        });

        actionView = findViewById(R.id.dialog_action_view);
        // The buttons start with empty labels and disabled until a subclass sets real ones.
        setNeutralButton(new String(), false);
        setPositiveButton(new String(), false);
        setNegativeButton(new String(), false);
        // Negative runs the subclass hook, then the builder's listener with null, then dismisses
        // the fragment. The last two are caught separately, so an exception in the listener still
        // lets the dismiss run.
        actionView.setIActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                onDialogPositive();
            }

            @Override
            public void onNegative() {
                onDialogNegative();

                try {
                    if (mBuilder.dialogListener != null) {
                        mBuilder.dialogListener.onNegative(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    mBuilder.getFragment().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNeutral() {
                onDialogNeutral();
            }
        });


        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAddItemText.getWindowToken(), 0);

    }

    public void setBuilder(BaseDialogFragment.Builder build) {
        mBuilder = build;
    }

    /**
     * Pushes the label and enabled state to the action view and also keeps the text in this view.
     */
    public void setPositiveButton(String text, boolean isEnabled) {
        actionView.setPositive(text, isEnabled);
        mPositiveText = text;
    }

    public void setNegativeButton(String text, boolean isEnabled) {
        actionView.setNegative(text, isEnabled);
        mNegativeText = text;
    }

    public void setNeutralButton(String text, boolean isEnabled) {
        actionView.setNeutral(text, isEnabled);
        mNeutralText = text;
    }


    /**
     * The show path posts mShowImeRunnable, so the fragment callback and the row resize run on a
     * later pass of the UI thread, not inside this call. The hide path removes any pending post,
     * so a queued show cannot refocus the field after it has been hidden.
     */
    protected void setImeVisibility (final boolean visible) {
        if (visible) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                post(mShowImeRunnable);
                mAddItemText.requestFocus();
                if (isFirst) {
                    DimenUtils.showKeyboard(getContext());
                } else {
                    imm.showSoftInput(mAddItemText, InputMethodManager.SHOW_IMPLICIT);
                }
                isFirst = false;
            }
        } else {
            removeCallbacks(mShowImeRunnable);
            mAddItemText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mAddItemText.getWindowToken(), 0);
            }
        }

    }

    /**
     * Refresh is enabled when item 0 is fully visible (list at its top) or the adapter is empty;
     * otherwise it is disabled if any child is laid out. For example, with 20 items scrolled so
     * that position 3 is the first fully visible one, refresh is turned off. The cast relies on
     * the LinearLayoutManager set in the constructor.
     */
    protected void populateFindSwipeLayout() {
        if (mRecyclerView != null) {
            if (mRecyclerView.getLayoutManager() != null && ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                onEnableSwipeListener();
            } else if (mRecyclerView.getAdapter().getItemCount() == 0) {
                onEnableSwipeListener();
            } else if (mRecyclerView.getChildCount() > 0) {
                onDisableSwipeListener();
            }
        }
    }

    /**
     * Routing through performClick makes a programmatic clear follow the same onClick path as
     * tapping the icon.
     */
    protected void triggerClearSearch() {
        findViewById(R.id.clear).performClick();
    }

    protected int getLengthOnEditText() {
        return mAddItemText.getText().length();
    }

    public void onEnableSwipeListener() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * An empty adapter keeps refresh enabled even here, so the user can still pull to reload an
     * empty list; the spinner is stopped in either branch.
     */
    public void onDisableSwipeListener() {
        if (mSwipeRefreshLayout != null) {
            if (mRecyclerView.getAdapter().getItemCount() == 0) {
                onEnableSwipeListener();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public abstract void onUpdateSearchQuery(String query);

    public abstract void populateView();

    public boolean onClose() {
        return false;
    }

    public abstract void populateAdapter();

    /**
     * Returned as Object, and callers accept null; the invitee-specific paths test it against the
     * two adapter classes with instanceof.
     */
    public abstract Object getAdapter();

    public abstract void onDialogNegative();

    public abstract void onDialogNeutral();

    public abstract void onDialogPositive();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear) {
            // Setting empty text also fires the watcher's empty-text branch before the adapter
            // block below runs.
            mAddItemText.setText("");
            if (getAdapter() != null) {
                if (getAdapter() instanceof InviteeView.InviteAdapter) {
                    ((InviteeView.InviteAdapter) getAdapter()).setNetworkState(NetworkUtil.isOnline());
                    ((InviteeView.InviteAdapter) getAdapter()).notifyDataSetChanged();
                } else if (getAdapter() instanceof FeedActionView.MultiInviteesAdapter) {
                    ((FeedActionView.MultiInviteesAdapter) getAdapter()).setNetworkState(NetworkUtil.isOnline());
                    ((FeedActionView.MultiInviteesAdapter) getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Looks the field up by id again instead of returning the field; both refer to the same view
     * from the inflated layout.
     */
    public EditText getEditText() {
        return findViewById(R.id.multiAutoCompleteTextView);
    }

    public void setHint(String text) {
        mAddItemText.setHint(text);
    }

    /**
     * Takes a View visibility constant, so VISIBLE also works, despite the name.
     */
    public void removeRightIcon(int visibility) {
        findViewById(R.id.clear).setVisibility(visibility);
    }

    public void removeBootomView() {
        // GONE removes the bottom view from layout, not only from sight, so the views around it
        // can take its space.
        findViewById(R.id.bottom_view).setVisibility(GONE);
    }

}
