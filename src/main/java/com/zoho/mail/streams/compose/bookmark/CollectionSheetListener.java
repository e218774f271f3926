/*
 * Button listener for the group picker dialog that the group name opens in BookMarkExtension. It
 * holds the activity only to reach the input method service, and on either button it hides the
 * keyboard shown for the search view's field; Cancel also restores nested scrolling on the search
 * view.
 */
package com.zoho.mail.streams.compose.bookmark;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.zoho.mail.streams.common.dialog.view.BookMarkSearchView;

import com.zoho.mail.streams.common.dialog.BaseDialog;

class CollectionSheetListener implements BaseDialog.IDialogListener {
    final BookMarkExtension activity;
    final BookMarkSearchView bookMarkSearchView;

    CollectionSheetListener(BookMarkExtension activity, BookMarkSearchView bookMarkSearchView){
        this.activity = activity;
        this.bookMarkSearchView = bookMarkSearchView;
    }

    @Override
    public void onPositive(AlertDialog dialog) {
        View v;
        // the search field may be null; the keyboard is hidden only when it exists, using its window
        // token.
        if ((v = bookMarkSearchView.getEditText()) != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onNegative(AlertDialog dialog) {
        View v;
        // This runs before the null check, so Cancel restores nested scrolling even when there is
        // no search field.
        bookMarkSearchView.setNestedScrollingEnabled(true);
        if((v = bookMarkSearchView.getEditText()) != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }
}
