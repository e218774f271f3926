/*
 * Abstract dialog body for picking from a searchable list: a RecyclerView inside a pull-to-refresh
 * layout, a search field with a clear button, and an action bar. Subclasses supply the adapter,
 * the search handling, the refresh work and the click handlers through the abstract methods. Typed
 * text drives onSearchTextChanged, and emptying the field refills invitee adapters with default
 * items. Focusing or tapping the field shows the keyboard and posts focusRunnable, which reports
 * keyboard state to the fragment held by builder, so setBuilder must be called before the field is
 * used or a button is tapped.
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

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.ZEditText;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import app.listing.FilterableListAdapter;
import app.listing.InviteeView;
import app.subtasks.PaginatedAdapter;
import app.ui.NetworkUtils;
import app.files.DimenUtils;

public abstract class FeedDialogView extends RelativeLayout implements View.OnClickListener {

    protected RecyclerView recyclerView;
    public ZEditText editText;
    protected SwipeRefreshLayout swipeLayout;
    protected DialogActionView actionView;
    private String actionText;
    private boolean firstShow = true;
    private String negativeText;
    public RecycleLoaderView loaderView;

    public FeedDialogView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.dialog_feed_list, this);
        recyclerView = findViewById(R.id.recycler_view);

        loaderView = findViewById(R.id.dialog_loader);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list container's own background is cleared so the dialog's background shows through.
        findViewById(R.id.mail_recycler_layout).setBackgroundResource(android.R.color.transparent);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize(true) tells the RecyclerView that item changes do not change its own
        // size.
        recyclerView.setHasFixedSize(true);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                FeedDialogView.this.onRefresh();
                // The spinner stops after 2000 ms whatever onRefresh does, so subclasses need not
                // stop it themselves.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        findViewById(R.id.clear).setOnClickListener(this);
        editText = (ZEditText) findViewById(R.id.multiAutoCompleteTextView);
        if (editText != null) {
            editText.addTextChangedListener(textWatcher);
            findViewById(R.id.clear).setOnClickListener(this);
            editText.setOnEditTextImeBackListener(new ZEditText.OnImeBackListener() {
                @Override
                public void onImeBack(final ZEditText ctrl, final String text) {
                    editText.clearFocus();
                    // Back with the keyboard open clears focus, reports the keyboard as closed to
                    // the fragment and rebinds every row.
                    builder.getFragment().onKeyBoardStatus(false);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
            editText.clearFocus();
        }
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                setImeVisibility(hasFocus);
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                // On finger up the keyboard is shown and true is returned, which consumes the
                // event so the EditText's own touch handling does not run for it; focus comes from
                // setImeVisibility instead.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        setImeVisibility(true);
                        return true;
                }
                return false;
            }
        });
        actionView = (DialogActionView) findViewById(R.id.dialog_action_view);
        // Every button starts hidden and without a listener; subclasses enable the ones they need.
        setNeutralButton(new String(), false);
        setPositiveButton(new String(), false);
        setNegativeButton(new String(), false);
        actionView.setIActionListener(new DialogActionView.ActionListener() {

            @Override
            public void onPositive() {
                onNeutralClick();
            }

            @Override
            public void onNegative() {
                // A negative tap runs onPositiveClick, then the builder's dialogListener with
                // null, then dismisses; the last two steps each sit in their own try, so a
                // throwing listener still lets the dismiss run.
                onPositiveClick();
                try {
                    if (builder.dialogListener != null) {
                        builder.dialogListener.onPositive(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    builder.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNeutral() {
                onNegativeClick();
            }
        });
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden at creation so the dialog opens showing the list rather than the
        // input.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Refresh is allowed only while the list is empty, and any spinner is stopped either way; for
     * example, 0 items enables the gesture and 5 items disables it.
     */
    public void updateRefreshState() {
        if (swipeLayout != null) {
            if (recyclerView.getAdapter().getItemCount() == 0) {
                enableRefresh();
            } else {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(false);
            }
            swipeLayout.setRefreshing(false);
        }
    }

    public void enableRefresh() {
        if (swipeLayout != null) {
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // While text is present the clear button shows and pull-to-refresh is off; "ab" shows
            // clear and disables swipe, while "" hides clear and allows swipe again.
            findViewById(R.id.clear).setVisibility(s.toString().isEmpty() ? GONE : VISIBLE);
            swipeLayout.setEnabled(s.toString().isEmpty());
            onSearchTextChanged(s.toString());
            // After the subclass has handled the empty text, invitee adapters are refilled with
            // NetworkUtils.getDefaultItems so clearing the search restores the default list; other
            // adapter types are left as they are.
            if (s.length() == 0 && getAdapter() != null) {
                if (getAdapter() instanceof InviteeListView.InviteeAdapter) {
                    ((InviteeListView.InviteeAdapter) getAdapter()).replaceItems(NetworkUtils.getDefaultItems());
                    ((InviteeListView.InviteeAdapter) getAdapter()).notifyDataSetChanged();
                } else if (getAdapter() instanceof InviteeView.InviteeAdapter) {
                    ((InviteeView.InviteeAdapter) getAdapter()).setData(NetworkUtils.getDefaultItems());
                    ((InviteeView.InviteeAdapter) getAdapter()).notifyDataSetChanged();
                }
            }
        }
    };

    public abstract void onSearchTextChanged(String text);

    public abstract Object getAdapter();

    public abstract void onRefresh();

    public abstract void onPositiveClick();

    public abstract void onNegativeClick();

    public abstract void onNeutralClick();


    public EditText getEditText() {
        return (ZEditText) findViewById(R.id.multiAutoCompleteTextView);
    }

    protected int getLengthOnEditText() {
        return editText.getText().length();
    }

    protected void updateSwipeState() {
        if (recyclerView != null) {
            // Refresh is enabled when the first item sits fully at the top or the list is empty;
            // otherwise, with rows laid out, updateRefreshState disables it because the list has
            // items. If the list is scrolled so item 3 is the first fully visible row, the
            // position is not 0 and refresh goes off. The cast holds because the constructor
            // installs a LinearLayoutManager.
            if ((recyclerView.getLayoutManager() != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0)
                    || recyclerView.getAdapter().getItemCount() == 0) {

                enableRefresh();
            } else if (recyclerView.getChildCount() > 0) {
                updateRefreshState();
            }

        }
    }

    /**
     * setImeVisibility posts this so it runs on a later pass of the main thread, and removes it
     * again when hiding so a pending run cannot take focus back.
     */
    protected Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            editText.requestFocus();
            // builder must already be set, since this dereferences it.
            builder.getFragment().onKeyBoardStatus(true);

            View view = recyclerView.getChildAt(0);


            // Status rows (empty, footer, error) fill the whole list height
            if (view != null && (view.getTag(R.id.TAG_VIEW_HOLDER) instanceof PaginatedAdapter.EmptyViewHolder
                    || view.getTag(R.id.TAG_VIEW_HOLDER) instanceof PaginatedAdapter.FooterViewHolder
                    || view.getTag(R.id.TAG_VIEW_HOLDER) instanceof PaginatedAdapter.ErrorViewHolder)) {
                // Only the first child is checked, and its height becomes the RecyclerView's
                // current height; the two checks cover the status holders of the two adapter
                // families.
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                p.height = recyclerView.getHeight();
                view.setLayoutParams(p);
                view.requestLayout();
            }
            if (view != null && (view.getTag(R.id.TAG_VIEW_HOLDER) instanceof FilterableListAdapter.EmptyViewHolder
                    || view.getTag(R.id.TAG_VIEW_HOLDER) instanceof FilterableListAdapter.FooterViewHolder
                    || view.getTag(R.id.TAG_VIEW_HOLDER) instanceof FilterableListAdapter.ErrorViewHolder)) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                p.height = recyclerView.getHeight();
                view.setLayoutParams(p);
                view.requestLayout();
            }
        }
    };


    public void hideBottomView() {
        findViewById(R.id.bottom_view).setVisibility(GONE);
    }

    public void setClearVisibility(final int visibility) {
        findViewById(R.id.clear).setVisibility(visibility);
    }

    public void setNegativeButton(final String text, final boolean enabled) {
        actionView.setNegative(text, enabled);
        this.negativeText = text;
    }

    public void setNeutralButton(final String text, final boolean enabled) {
        actionView.setNeutral(text, enabled);
        this.actionText = text;
    }

    public void setPositiveButton(final String text, final boolean enabled) {
        actionView.setPositive(text, enabled);
        this.actionText = text;
    }

    /**
     * Uses performClick so the same onClick branch runs as for a real tap, clearing the text and
     * resetting invitee adapters.
     */
    protected void clickClearButton() {
        findViewById(R.id.clear).performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                // Setting empty text also fires textWatcher, so onSearchTextChanged receives ""
                // before the adapter reset below.
                editText.setText("");
                if (getAdapter() != null) {
                    if (getAdapter() instanceof InviteeListView.InviteeAdapter) {
                        ((InviteeListView.InviteeAdapter) getAdapter()).replaceItems(NetworkUtils.getDefaultItems());
                        ((InviteeListView.InviteeAdapter) getAdapter()).notifyDataSetChanged();
                    } else if (getAdapter() instanceof InviteeView.InviteeAdapter) {
                        ((InviteeView.InviteeAdapter) getAdapter()).setData(NetworkUtils.getDefaultItems());
                        ((InviteeView.InviteeAdapter) getAdapter()).notifyDataSetChanged();
                    }
                }
                break;

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Set by setBuilder after construction; the IME back listener, focusRunnable and the negative
     * action all use it.
     */
    public BaseDialogFragment.Builder builder;

    public void setBuilder(final BaseDialogFragment.Builder builder) {
        this.builder = builder;
    }


    public void setHint(final String val) {
        editText.setHint(val);
    }

    /**
     * Showing posts focusRunnable and focuses the field; the first show uses
     * DimenUtils.showKeyboard and later ones ask InputMethodManager with SHOW_IMPLICIT, as
     * firstShow flips after the first. The show path does nothing if the input service is
     * unavailable. Hiding cancels a pending focusRunnable, clears focus and hides the keyboard for
     * the field's window.
     */
    protected void setImeVisibility(final boolean visible) {
        if (visible) {
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                this.post(focusRunnable);
                editText.requestFocus();
                if (firstShow) {
                    DimenUtils.showKeyboard(getContext());
                    firstShow = false;
                } else {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } else {
            this.removeCallbacks(focusRunnable);
            editText.clearFocus();

            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
