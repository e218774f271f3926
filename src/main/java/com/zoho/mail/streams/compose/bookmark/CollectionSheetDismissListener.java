/*
 * Button listener for the collection picker dialog that the arrow opens in BookMarkExtension. Both
 * buttons hide the soft keyboard raised by the search view's text field, and the negative button
 * also turns nested scrolling back on for the search view.
 */
package com.zoho.mail.streams.compose.bookmark;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.zoho.mail.streams.common.dialog.view.BookMarkSearchView;

import com.zoho.mail.streams.common.dialog.BaseDialog;

class CollectionSheetDismissListener implements BaseDialog.IDialogListener {
    final BookMarkExtension activity;
    final BookMarkSearchView bookMarkSearchView;

    CollectionSheetDismissListener(BookMarkExtension activity, BookMarkSearchView bookMarkSearchView){
        this.activity = activity;
        this.bookMarkSearchView = bookMarkSearchView;
    }

    @Override
    public void onPositive(AlertDialog dialog) {
        View v;
        if ((v = bookMarkSearchView.getEditText()) != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onNegative(AlertDialog dialog) {
        // Nested scrolling is re-enabled before the field check, so it happens even when the
        // search field is null.
        bookMarkSearchView.setNestedScrollingEnabled(true);
        View v;
        if((v = bookMarkSearchView.getEditText()) != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }
}
