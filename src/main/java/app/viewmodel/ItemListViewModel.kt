/*
 * Keeps diagnostic entries for a list screen. Each loadItems call clears the list, then fills it
 * with either pending logs or all diagnostic info.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.feedback2.DiagnosticsStore
import app.diagnostics.DiagnosticInfo

class ItemListViewModel : ViewModel() {
    val items = ArrayList<DiagnosticInfo>()

    fun loadItems(showPending: Boolean) {
        items.clear()
        if (showPending) {
            items.addAll(DiagnosticsStore.getPendingLogs())
        } else {
            items.addAll(DiagnosticsStore.getDiagnosticInfo())
        }
    }
}
