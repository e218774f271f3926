/*
 * Gathers rows for the diagnostics screen: processData appends either ZennonixLogs' logs or
 * diagnostics list to logsList without clearing it, so repeated calls add rows again.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.ViewModel
import com.zoho.apptics.feedback.ZennonixLogs
import com.zoho.apptics.feedback.data.LogData

internal class ZennonixDiagnosticsViewmodel : ViewModel() {
    internal val logsList = arrayListOf<LogData>()
    fun processData(isLogs: Boolean) {
        if (isLogs) {
            logsList.addAll(ZennonixLogs.logsList)
        } else {
            logsList.addAll(ZennonixLogs.diagnosticsList)
        }
    }
}
