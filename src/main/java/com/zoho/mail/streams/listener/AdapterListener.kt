package com.zoho.mail.streams.listener

import android.view.View

/**
 * Listener for click events on adapter items.
 */
interface AdapterListener {
    /**
     * lastData and viewType are free-form; search rows pass "searchView" for both.
     */
    fun onAdapterClick(
        view: View,
        position: Int,
        data: Any,
        lastData: Any,
        viewType: String
    )
}
