/*
 * Shows a dialog asking the user to confirm closing their account. Create it through getInstance,
 * which stores the user and token callback in the fields the close button reads. The close button
 * passes both to WebSessionHandler.closeAccount. The dialog dismisses itself on cancel and on
 * every pause.
 */
package com.zoho.accounts.zohoaccounts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment

class CloseAccountDialogFragment : DialogFragment() {
    private var tokenCallback: IAMTokenCallback? = null
    private var userData: UserData? = null

    companion object {
        fun getInstance(userData: UserData, tokenCallback: IAMTokenCallback?): CloseAccountDialogFragment {
            return CloseAccountDialogFragment()
                .apply {
                    this.tokenCallback = tokenCallback
                    this.userData = userData
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.close_account_dialog_fragment, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on every pause closes the dialog whenever the fragment stops being in the
        // foreground, for example when the app goes to the background.
        super.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Makes the window background transparent so that only the inflated layout shows. The
        // dialog and its window must exist by onResume.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeButton = view.findViewById<Button>(R.id.close)
        val cancelButton = view.findViewById<Button>(R.id.cancel)

        closeButton.setOnClickListener {
            WebSessionHandler.getInstance().closeAccount(requireContext(), userData!!, tokenCallback)
        }

        cancelButton.setOnClickListener {
            super.dismiss()
        }
    }
}
