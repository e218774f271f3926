/*
 * Background WorkManager job that sends pending stats, initializing ZennonixCore first if the
 * process has not done so yet.
 */
package com.zoho.zennonix.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.di.ZennonixCore

class StatsSyncWorker(private val appContext: Context, private val workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        if(!ZennonixCore.isInitialized()) ZennonixCore.initialize(appContext)
        // A failed sync returns retry, so WorkManager runs the job again later under its backoff
        // policy.
        return if(ZennonixCore.syncManager.sync()) Result.success()
        else Result.retry()
    }

}
