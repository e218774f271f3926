/*
 * A dialog showing the promotion HTML in a WebView, with layout and position taken from the
 * payload. The payload comes from the activity-scoped MicsViewModel, which
 * MicsPayLoadData.showDialog fills before showing. The fragment must therefore be hosted by that
 * same activity. The page can call back through the "App" JavaScript interface, which is given
 * this fragment, and cancelling sends feedback "4" for the promotion.
 */
package com.zoho.accounts.zohoaccounts.mics

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.zoho.accounts.zohoaccounts.MicsHandler
import com.zoho.accounts.zohoaccounts.R

class MicsDialogFragments : DialogFragment() {

    private lateinit var viewModel: MicsViewModel

    /**
     * "Center" and "Top" map to their gravities, and any other value, empty included, gives
     * BOTTOM. The window gets a transparent background with dimming cleared, and the edited
     * attributes are assigned back so they take effect.
     */
    private fun setAlertPosition() {
        val window = dialog!!.window!!.attributes
        val position = viewModel.micsPayLoadData.micsHTMLData.position
        window.gravity = if (position == "Center") {
            Gravity.CENTER
        } else if (position == "Top") {
            Gravity.TOP
        } else {
            Gravity.BOTTOM
        }

        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The and-inv() clears only the dim bit and leaves the other window flags as they were.
        window.flags = window.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        dialog!!.window!!.attributes = window
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        MicsHandler.getInstance(requireContext())
            .sendFeedbackForNotification(
                requireContext(),
                "4"
                , viewModel.micsPayLoadData.promotionId
                , viewModel.micsPayLoadData.userData
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mics_dialog_fragments, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val webView = requireView().findViewById<WebView>(R.id.mics_webview)
        val activity = requireActivity()

        // Scoped to the activity, so this is the same instance that showDialog filled.
        viewModel = ViewModelProvider(activity).get(MicsViewModel::class.java)
        viewModel.micsPayLoadData.setLayoutParamsForWebView(webView, resources)
        webView.addJavascriptInterface(
            WebAppInterface(
                viewModel.micsPayLoadData,
                activity,
                this,
                null
            )
            , "App"
        )
        webView.loadDataWithBaseURL(
            null,
            viewModel.micsPayLoadData.micsHTMLData.htmlContent,
            "text/html",
            "UTF-8",
            null)

        // Runs after the view is created, when the dialog and its window exist for the !!
        // accesses.
        setAlertPosition()
    }

}
