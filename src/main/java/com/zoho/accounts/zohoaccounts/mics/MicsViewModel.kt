/*
 * Activity-scoped holder passing the payload into MicsDialogFragments; set before the dialog view.
 */
package com.zoho.accounts.zohoaccounts.mics

import androidx.lifecycle.ViewModel

class MicsViewModel : ViewModel() {
    lateinit var micsPayLoadData: MicsPayLoadData
}
