/*
 * Shows an app update prompt built from UpdateData, where the update type string decides which
 * buttons appear and whether the dialog can be cancelled. Every button handler and onCancel follow
 * the same order: perform the action (start update, remind later or ignore), record the matching
 * UpdateAction with the update id, then flush. onCreateDialog builds the dialog and its buttons.
 * onResume runs after the dialog is shown and replaces the positive button's listener, so that for
 * type "3" the dialog stays on screen after the update starts.
 */
package com.zoho.zennonix.appupdates

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ids.UpdateData
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class UpdateDialogFragment : DialogFragment() {
    /**
     * Resolved on first access, so the arguments must hold a non-null "updateData" parcelable by
     * then, or requireArguments or the !! throws.
     */
    private val updateDataLazy = lazy {
        requireArguments().getParcelable<UpdateData>("updateData")!!
    }

    val updateData by updateDataLazy

    /**
     * Back press or an outside touch counts as ignoring the update, which is reachable only for
     * types other than "2" and "3".
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ZennonixAppUpdates.ignoreUpdate()
        ZennonixAppUpdates.trackAction(updateData.id, ZennonixAppUpdates.UpdateAction.IGNORE_CLICKED)
        ZennonixAppUpdates.flush()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the AppCompat builder when the Material Components classes cannot be
        // loaded at runtime.
        val alertBuilder = try {
            MaterialAlertDialogBuilder(requireActivity())
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(requireActivity())
        }.setTitle(updateData.title)
            .setMessage(updateData.message)
            .setPositiveButton(updateData.updateButtonText) { _, _ ->
                ZennonixAppUpdates.startUpdate(requireActivity(), updateData)
                ZennonixAppUpdates.trackAction(
                    updateData.id,
                    ZennonixAppUpdates.UpdateAction.UPDATE_CLICKED
                )
                ZennonixAppUpdates.flush()
                if (updateData.updateType != "3") {
                    dismiss()
                }
            }
        // Type "2" offers only remind later, and type "1" offers both remind later and ignore. Any
        // other type, including "3", gets just the positive button.
        if (updateData.updateType == "2") {
            alertBuilder.setNegativeButton(updateData.remindLaterText) { _, _ ->
                ZennonixAppUpdates.remindLater()
                ZennonixAppUpdates.trackAction(
                    updateData.id,
                    ZennonixAppUpdates.UpdateAction.REMIND_LATER_CLICKED
                )
                ZennonixAppUpdates.flush()
                dismiss()
            }
        } else if (updateData.updateType == "1") {
            alertBuilder.setNegativeButton(updateData.remindLaterText) { _, _ ->
                ZennonixAppUpdates.remindLater()
                ZennonixAppUpdates.trackAction(
                    updateData.id,
                    ZennonixAppUpdates.UpdateAction.REMIND_LATER_CLICKED
                )
                ZennonixAppUpdates.flush()
                dismiss()
            }
            alertBuilder.setNeutralButton(updateData.ignoreText) { _, _ ->
                ZennonixAppUpdates.ignoreUpdate()
                ZennonixAppUpdates.trackAction(
                    updateData.id,
                    ZennonixAppUpdates.UpdateAction.IGNORE_CLICKED
                )
                ZennonixAppUpdates.flush()
                dismiss()
            }
        }
        // Types "2" and "3" cannot be dismissed by back press or an outside touch, so onCancel
        // never fires for them.
        if (updateData.updateType == "3" || updateData.updateType == "2") {
            isCancelable = false

        }
        return alertBuilder.create()
    }


    override fun onResume() {
        super.onResume()

        // Replaces the default positive-button handling so that type "3" keeps the dialog open
        val dialog = getDialog() as AlertDialog?
        if (dialog != null)
            // The button exists only once the dialog is shown, which is why this is set here and
            // not in onCreateDialog. A listener set directly on the button does not close the
            // dialog by itself, so leaving out dismiss keeps type "3" open.
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                ?.setOnClickListener {
                    ZennonixAppUpdates.startUpdate(requireActivity(), updateData)
                    ZennonixAppUpdates.trackAction(
                        updateData.id,
                        ZennonixAppUpdates.UpdateAction.UPDATE_CLICKED
                    )
                    ZennonixAppUpdates.flush()
                    if (updateData.updateType != "3") {
                        dialog.dismiss()
                    }
                }
    }
}
