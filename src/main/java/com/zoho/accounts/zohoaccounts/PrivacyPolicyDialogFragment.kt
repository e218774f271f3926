/*
 * Shows the privacy policy consent dialog and, on acceptance, records a "privacy_policy"
 * preference flag and then continues the flow named by callingMethod. The flows are the privacy
 * screen callback, the login screen, the account chooser, WeChat login, and, for any other value,
 * sign-up. The companion factories set the callback, params and URLs directly on the instance
 * before the fragment is shown. The checkbox enables the accept button. Reject reports
 * user_cancelled. Pausing the fragment dismisses it, and every dismissal notifies the privacy
 * screen callback's onDismissed.
 */
package com.zoho.accounts.zohoaccounts

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

/**
 * A simple dialog fragment to display a privacy policy to the user.
 */
class PrivacyPolicyDialogFragment : DialogFragment() {

    private lateinit var checkBox: CheckBox
    private lateinit var agreeTerms: TextView

    /**
     * Continues the chosen flow on accept, or receives user_cancelled on reject.
     */
    private var tokenCallback: IAMTokenCallback? = null
    /**
     * Selects the branch in onAcceptClicked. A null or unmatched value falls through to sign-up.
     */
    private var callingMethod: String? = null
    private var params: Map<String, String>? = null
    private var customSignUpURL: String? = null
    private var cnURL: String? = null
    /**
     * Read only by the "wechat_login_screen" branch.
     */
    private var wechatAppId: String? = null

    /**
     * Set only by the factory that fixes callingMethod to "privacy_screen", and that branch
     * depends on it being non-null.
     */
    private var privacyPolicyScreenCallback: PrivacyPolicyScreenCallback? = null

    companion object {

        fun getInstance(callback: IAMTokenCallback?, callingMethod: String, wechatAppId: String?): PrivacyPolicyDialogFragment {
            val bundle = Bundle()
            val fragment = PrivacyPolicyDialogFragment()
            fragment.tokenCallback = callback
            fragment.arguments = bundle
            fragment.callingMethod = callingMethod
            fragment.wechatAppId = wechatAppId
            return fragment
        }

        /**
         * The only factory that also puts params into the arguments bundle, stored as a
         * Serializable.
         */
        fun newInstance(callback: IAMTokenCallback?, params: HashMap<String, String>?, callingMethod: String): PrivacyPolicyDialogFragment {
            val bundle = Bundle()
            bundle.putSerializable("params", params)
            val fragment = PrivacyPolicyDialogFragment()
            fragment.params = params
            fragment.tokenCallback = callback
            fragment.arguments = bundle
            fragment.callingMethod = callingMethod
            return fragment
        }

        /**
         * Sets no arguments bundle and no token callback, so reject here reaches only the screen
         * callback.
         */
        fun getInstance(_privacyPolicyScreenCallback: PrivacyPolicyScreenCallback): PrivacyPolicyDialogFragment {
            val fragment = PrivacyPolicyDialogFragment()
            fragment.privacyPolicyScreenCallback = _privacyPolicyScreenCallback
            fragment.callingMethod = "privacy_screen"
            return fragment
        }

        fun getInstance(callback: IAMTokenCallback?, params: Map<String, String>?, callingMethod: String): PrivacyPolicyDialogFragment {
            val bundle = Bundle()
            val fragment = PrivacyPolicyDialogFragment()
            fragment.tokenCallback = callback
            fragment.arguments = bundle
            fragment.callingMethod = callingMethod
            fragment.params = params
            return fragment
        }

        /**
         * customSignUpURL and cnURL are read only by the fallback sign-up call at the end of
         * onAcceptClicked.
         */
        fun getInstance(callback: IAMTokenCallback?, customSignUpURL: String?, customParams: Map<String, String>?, cnURL: String?, callingMethod: String): PrivacyPolicyDialogFragment {
            val bundle = Bundle()
            val fragment = PrivacyPolicyDialogFragment()
            fragment.tokenCallback = callback
            fragment.arguments = bundle
            fragment.callingMethod = callingMethod
            fragment.params = customParams
            fragment.customSignUpURL = customSignUpURL
            fragment.cnURL = cnURL
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.privacy_policy_bottom_sheet_dialog, container, false)
    }

    /**
     * Runs after accept and reject as well, so the screen callback gets onDismissed after
     * onAccepted or onRejected.
     */
    override fun onDismiss(dialog: DialogInterface) {
        privacyPolicyScreenCallback?.onDismissed()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val acceptButton = view.findViewById<Button>(R.id.accept)
        val rejectButton = view.findViewById<Button>(R.id.reject)
        checkBox = view.findViewById(R.id.checkbox)
        agreeTerms = view.findViewById(R.id.acknowledgment_note)

        // The accept button is enabled only while the box is checked. Its text colour and
        // background tint switch together with that state.
        checkBox.setOnCheckedChangeListener { checkBox, isChecked ->
            if (checkBox.isChecked) {
                acceptButton.isEnabled = true
                acceptButton.setTextColor(ContextCompat.getColor(view.context, R.color.sso_privacy_accept_checked_state))
                acceptButton.background.setTint(ContextCompat.getColor(
                    view.context,
                    R.color.sso_privacy_policy_accept_background
                ))
            } else {
                acceptButton.isEnabled = false
                acceptButton.setTextColor(ContextCompat.getColor(view.context, R.color.sso_privacy_accept_unchecked_state))
                acceptButton.background.setTint(ContextCompat.getColor(
                    view.context,
                    R.color.sso_btn_disable_color
                ))
            }
        }

        acceptButton.setOnClickListener {
            onAcceptClicked()
        }

        // Notifies whichever callbacks are set, then closes the dialog.
        rejectButton.setOnClickListener {
            privacyPolicyScreenCallback?.onRejected()
            tokenCallback?.onTokenFetchFailed(IAMErrorCodes.user_cancelled)
            dismiss()
        }

        // Makes the links in the acknowledgment text clickable.
        agreeTerms.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun onAcceptClicked() {
        // The flag is stored before any flow starts, so acceptance is recorded even if the next
        // step fails.
        PreferenceHelper.setBooleanIntoStoredPref(requireContext(), "privacy_policy", true)
        when (callingMethod) {
            "privacy_screen" -> {
                privacyPolicyScreenCallback!!.onAccepted()
                dismiss()
                return
            }
            "login_screen" -> {
                // This branch requires a non-null token callback.
                IAMOAuth2SDK.getInstance(requireContext()).presentLoginScreen(requireContext(), tokenCallback!!, params)
                dismiss()
                return
            }
            "account_chooser" -> {
                // Assumes the host activity is an AppCompatActivity. The chooser gets the params
                // saved under "login_params", not the params given to this fragment.
                val hostActivity = activity as AppCompatActivity
                val fragment = AccountChooserBottomSheetDialog.newInstance(
                    activity,
                    tokenCallback, Util.getParamMap(
                        PreferenceHelper.getFromStoredPref(
                            requireContext(),
                            "login_params"
                        )
                    )
                )
                fragment.show(hostActivity.supportFragmentManager, "")
                dismiss()
                return
            }
            "wechat_login_screen" -> {
                IAMOAuth2SDK.getInstance(requireContext()).presentWeChatLogin(requireContext(), wechatAppId, tokenCallback!!)
                dismiss()
                return
            }
        }
        // Reached by any callingMethod not matched above, including null.
        IAMOAuth2SDKImpl.getInstance(requireContext()).internalPresentSignUpScreen(requireContext(), tokenCallback, customSignUpURL, params, cnURL)
        dismiss()
    }

    /**
     * The dialog does not outlive the screen losing focus. The resulting dismissal also triggers
     * onDismiss.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Clears the window background so that only the inflated layout is drawn.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
