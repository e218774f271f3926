/*
 * Exposes stored diagnostics as flat DiagnosticInfo lists: each diagnosticInfoMap key becomes an
 * entry flagged true, followed by its values flagged false. Pending logs come from the lines of
 * logFile when one is set, or else from the pendingFiles names. Map reads hold mapLock and log
 * reads hold fileLock.
 */
package app.feedback2

import java.io.File
import app.diagnostics.DiagnosticInfo

object DiagnosticsStore {
    private var logFile: File? = null
    private val mapLock = Object()
    private val fileLock = Object()
    private val diagnosticInfoMap = HashMap<String, ArrayList<String>>()
    private val pendingFiles: ArrayList<String> = arrayListOf()

    fun getDiagnosticInfo(): ArrayList<DiagnosticInfo> {
        val diagnosticInfoList = ArrayList<DiagnosticInfo>()

        synchronized(mapLock) {
            diagnosticInfoMap.forEach {
                diagnosticInfoList.add(DiagnosticInfo(it.key, true))
                it.value.forEach {
                    diagnosticInfoList.add(DiagnosticInfo(it, false))
                }
            }
        }

        return diagnosticInfoList
    }

    fun getPendingLogs(): ArrayList<DiagnosticInfo> {
        val pendingLogs = ArrayList<DiagnosticInfo>()

        synchronized(fileLock) {
            // A set logFile takes precedence, and pendingFiles is then ignored even when it is
            // non-empty.
            if (logFile != null) {
                logFile?.forEachLine {
                    pendingLogs.add(DiagnosticInfo(it, false))
                }
            } else {
                for (file in pendingFiles) {
                    pendingLogs.add(DiagnosticInfo(file, false))
                }
            }
        }
        return pendingLogs
    }

    fun hasDiagnosticInfo(): Boolean {
        return diagnosticInfoMap.isNotEmpty()
    }

    fun hasPendingLogs(): Boolean {
        return pendingFiles.isNotEmpty() || logFile != null
    }
}
