/*
 * Shows a rate-us alert whose buttons open the store listing, postpone, or start feedback, and
 * logs each choice through ZennonixInAppRatings. The "criteriaid" argument decides the log source:
 * STATIC when it is null, DYNAMIC otherwise. A DYNAMIC postpone also resets the ratings state.
 * Each button handler dismisses the dialog and pops the "appticsrateus" back-stack entry, while a
 * cancel only logs and resets.
 */
package com.zoho.zennonix.rateus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.rateus.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.zennonix.feedback.ZennonixFeedback

class RateUsDialog : DialogFragment() {

    private fun onRateInStoreClicked(
        criteriaId: Long?,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        ZennonixInAppRatings.openStoreListing(requireActivity())
        ZennonixInAppRatings.logEngagement(criteriaId,
            ZennonixInAppRatings.PopupAction.RATE_IN_STORE_CLICKED,
            if (criteriaId == null) ZennonixInAppRatings.PopupSource.STATIC else ZennonixInAppRatings.PopupSource.DYNAMIC)
        dismiss()
        // Inclusive pop removes the named entry and everything above it.
        requireActivity().supportFragmentManager.popBackStack("appticsrateus", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Only a DYNAMIC (non-null id) postpone resets the ratings state; a STATIC one just logs.
     */
    private fun onLaterClicked(criteriaId: Long?, dialogInterface: DialogInterface, i: Int) {
        if (criteriaId == null) ZennonixInAppRatings.logEngagement(criteriaId,
            ZennonixInAppRatings.PopupAction.LATER_CLICKED,
            ZennonixInAppRatings.PopupSource.STATIC) else {
            ZennonixInAppRatings.logEngagement(criteriaId,
                ZennonixInAppRatings.PopupAction.LATER_CLICKED,
                ZennonixInAppRatings.PopupSource.DYNAMIC)
            ZennonixInAppRatings.resetRatings()
        }
        dismiss()
        requireActivity().supportFragmentManager.popBackStack("appticsrateus", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun onSendFeedbackClicked(
        criteriaId: Long?,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        ZennonixFeedback.startFeedbackActivity(requireActivity(), "2")
        ZennonixInAppRatings.logEngagement(criteriaId,
            ZennonixInAppRatings.PopupAction.SEND_FEEDBACK_CLICKED,
            if (criteriaId == null) ZennonixInAppRatings.PopupSource.STATIC else ZennonixInAppRatings.PopupSource.DYNAMIC)
        dismiss()
        requireActivity().supportFragmentManager.popBackStack("appticsrateus", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * A back press or outside touch counts as Later, with the same logging and reset, but without
     * the handlers' explicit back-stack pop.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Bundle.getLong yields 0 for a missing key, so criteriaId is null only when there are no
        // arguments at all; arguments lacking "criteriaid" log as DYNAMIC with id 0.
        val criteriaId = arguments?.getLong("criteriaid")
        if (criteriaId == null) ZennonixInAppRatings.logEngagement(criteriaId,
            ZennonixInAppRatings.PopupAction.LATER_CLICKED,
            ZennonixInAppRatings.PopupSource.STATIC) else {
            ZennonixInAppRatings.logEngagement(criteriaId,
                ZennonixInAppRatings.PopupAction.LATER_CLICKED,
                ZennonixInAppRatings.PopupSource.DYNAMIC)
            ZennonixInAppRatings.resetRatings()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val criteriaId = arguments?.getLong("criteriaid")
        // A missing theme becomes 0, which both builders take as the context's default
        // alert-dialog theme.
        val theme = arguments?.getInt("theme") ?: 0

        // Falls back to the plain AppCompat builder when the Material library is absent.
        val ratingsAlertBuilder =
            try {
                MaterialAlertDialogBuilder(requireActivity(), theme)
            } catch (e: NoClassDefFoundError) {
                AlertDialog.Builder(requireActivity(), theme)
            }
                .setTitle(getString(R.string.rateus_title))
                .setMessage(getString(R.string.rateus_message))
                .setPositiveButton(getString(R.string.rateus_positive)) { d, i ->
                    onRateInStoreClicked(criteriaId, d, i)
                }
                .setNegativeButton(getString(R.string.rateus_negative)) { d, i ->
                    onLaterClicked(criteriaId, d, i)
                }
        // Checked once at creation, so the dialog has two or three buttons.
        if (ZennonixInAppRatings.isFeedbackEnabled()) {
            ratingsAlertBuilder.setNeutralButton(getString(R.string.rateus_neutral)) { d, i ->
                onSendFeedbackClicked(criteriaId, d, i)
            }
        }
        return ratingsAlertBuilder.create()
    }


}
