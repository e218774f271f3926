/*
 * Shows the app-update prompt as a dialog whose title, message and button labels come from an
 * UpdateData passed in the fragment arguments. onCreateDialog themes the view and inflates it
 * through buildView, which wires each button to a handler; onStart then sizes the window. Each
 * handler reports the choice through FeedbackAttachment.instance. All of them dismiss, pop the
 * "appUpdateAlert" entry and call finishAction, except an update click in mode "3".
 */
package com.zoho.zennonix.appupdates

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.ZennonixModule
import app.ids.LayoutIds
import app.ids.StringIds
import app.ids.UpdateData
import app.ids.ViewIds

internal class AppUpdateDialogFragment : DialogFragment() {

    private companion object {
        private val UPDATE_DATA_ARGS_KEY = "updateData"
    }

    /**
     * Read once, on first access; the !! throws if the arguments hold no parcelable under
     * UPDATE_DATA_ARGS_KEY.
     */
    private  val updateDataLazy : UpdateData by lazy {
        requireArguments().getParcelable(UPDATE_DATA_ARGS_KEY)!!
    }



    private val updateData : UpdateData
        get() {
            return updateDataLazy
        }

    private fun buildView(inflater: LayoutInflater) : View {
        val view = inflater.inflate(LayoutIds.layoutId, null, false)
        val  updateButton =  view.findViewById<TextView>(ViewIds.updateButton)
        updateButton.text = updateData.updateButtonText
        val  ignoreButton = view.findViewById<TextView>(ViewIds.ignoreButton)
        ignoreButton.text = updateData.ignoreButtonText
        val remindButton = view.findViewById<TextView>(ViewIds.remindLaterButton)
        remindButton.text = updateData.remindLaterButtonText
        view.findViewById<TextView>(ViewIds.titleView).text = updateData.title;
        view.findViewById<TextView>(ViewIds.messageView).text = updateData.message;

        // Mode "2" hides only Ignore, and mode "3" hides both Ignore and Remind later, leaving
        // Update as the only button. Any other value keeps all three buttons.
        when  {
            updateData.updateMode  == "2" ->
            {
                ignoreButton?.visibility = View.GONE
            }
            updateData.updateMode == "3" -> {
                ignoreButton?.visibility =  View.GONE
                remindButton?.visibility = View.GONE
            }
        }

        updateButton.setOnClickListener {
            onUpdateClick(it)
        }
        ignoreButton.setOnClickListener {
            onIgnoreClick(it)
        }
        remindButton.setOnClickListener {
            onRemindLaterClick(it)
        }
        return  view
    }

    /**
     * The click is tracked first. Then updateKind 2 opens the store, and any other kind starts the
     * in-app flow with this UpdateData.
     */
    private fun onUpdateClick(view: View?) {
        val appUpdates = FeedbackAttachment.instance
        appUpdates.trackAction(updateData.updateId, FeedbackAttachment.UpdateAction.UPDATE_CLICKED)
        if (updateData.updateKind == 2) {
            appUpdates.openStore(requireActivity())
        } else {
            appUpdates.startInAppUpdate(requireActivity(),updateData)
        }
        // In mode "3" the dialog stays open and finishAction is not called, so the prompt remains
        // after the update starts.
        if(updateData.updateMode != "3"){
            dismiss()
            // flag 1 also pops the "appUpdateAlert" entry itself
            requireActivity().supportFragmentManager.Z0("appUpdateAlert", 1)
            appUpdates.finishAction()
        }

    }

    /**
     * Follows the same sequence as remind-later: close and pop, record the choice, then
     * finishAction.
     */
    private fun onIgnoreClick(view: View) {
        dismiss()
        requireActivity().supportFragmentManager.Z0("appUpdateAlert", 1)
        val appUpdates = FeedbackAttachment.instance
        appUpdates.ignoreUpdate()
        appUpdates.trackAction(updateData.updateId, FeedbackAttachment.UpdateAction.IGNORE_CLICKED)
        appUpdates.finishAction()
    }

    private fun onRemindLaterClick(view: View) {
        dismiss()
        requireActivity().supportFragmentManager.Z0("appUpdateAlert", 1)
        val appUpdates = FeedbackAttachment.instance
        appUpdates.remindLater()
        appUpdates.trackAction(
            updateData.updateId,
            FeedbackAttachment.UpdateAction.REMIND_LATER_CLICKED
        )
        appUpdates.finishAction()
    }

    /**
     * A back press or an outside touch lands here instead of in a button handler. A cancel is
     * therefore recorded as IGNORE_CLICKED and goes through ignoreUpdate.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val appUpdates = FeedbackAttachment.instance
        appUpdates.ignoreUpdate()
        appUpdates.trackAction(updateData.updateId, FeedbackAttachment.UpdateAction.IGNORE_CLICKED)
        appUpdates.finishAction()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // A popupTheme of 0 selects StringIds.stringId as the theme. Otherwise popupTheme
        // itself is passed as the theme.
        val  dialogTheme = if (ZennonixModule.accessor.popupTheme == 0) StringIds.stringId else ZennonixModule.accessor.popupTheme
        // fall back to the AppCompat builder when the preferred builder class is unavailable
        val builder = try {
            d6.b_2(
                requireContext(), dialogTheme
            )
        }catch (error: NoClassDefFoundError) {
            error.printStackTrace();
            AlertDialog.Builder(requireContext(), dialogTheme)
        }

        val themedContext: Context =
            m.d_2(requireContext(), dialogTheme)
        val inflater = LayoutInflater
            .from(themedContext)

        // buildView gets an inflater on the themed context, so the layout's views pick up
        // dialogTheme's attributes.
        builder.n(buildView(inflater))
        val dialog = builder.create()
        // requestFeature must run before the window content is installed, which an AlertDialog
        // does when it is first shown.
        if (dialog!= null && dialog.window != null) {
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog


    }

    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen's pixel width, so 1080 px gives 972; height wraps the
        // content.
        if (dialog != null && dialog!!.window != null) {
            val width = (resources.displayMetrics
                .widthPixels * 0.9).toInt()
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            if (dialog != null && dialog!!.window != null) {
                dialog!!.window!!.setLayout(width, height)
            }
        }
    }
}
