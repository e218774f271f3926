/*
 * Holds feedback-screen state in a ViewModel; attachmentsCount is an ObservableInt for bound
 * views, and nothing here ties it to the attachments list's size.
 */
package com.zoho.apptics.feedback.ui

import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import com.zoho.apptics.feedback.data.AppticsFeedbackAttachment

internal open class ZennonixFeedbackViewModel: ViewModel() {

    var currentSelectedAccountPosition: Int = 0

    val accountsList = arrayListOf<String>()

    val guestMamsList = arrayListOf<String>()
    val attachments = ArrayList<AppticsFeedbackAttachment>()
    val attachmentsCount = ObservableInt(0)

}
