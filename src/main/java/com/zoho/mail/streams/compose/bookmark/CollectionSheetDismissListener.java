package com.zoho.mail.streams.compose.bookmark;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.c_2;

import com.zoho.mail.streams.common.dialog.view.BookMarkSearchView;

import dialog.CallbackHolder;

/**
 * Collection picker callback, with the same behaviour as CollectionSheetListener. The keyboard is
 * hidden on open and on dismiss.
 */
class CollectionSheetDismissListener implements CallbackHolder.Callback {
    final BookMarkExtension activity;
    final BookMarkSearchView bookMarkSearchView;

    CollectionSheetDismissListener(BookMarkExtension activity, BookMarkSearchView bookMarkSearchView){
        this.activity = activity;
        this.bookMarkSearchView = bookMarkSearchView;
    }

    @Override
    public void onOpened(c_2 dialog) {
        View v;
        // Skipped when the search view has no input field.
        if ((v = bookMarkSearchView.searchInput) != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onDismissed(c_2 dialog) {
        // Nested scrolling is turned back on before the keyboard is hidden.
        bookMarkSearchView.setNestedScrollingEnabled(true);
        View v;
        if((v = bookMarkSearchView.searchInput) != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }
}
