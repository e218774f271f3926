package com.zoho.zennonix.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import core.AppticsCore

class StatsSyncWorker(private val appContext: Context, private val workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        // WorkManager may run this in a fresh process before the app initialized the core.
        if(!AppticsCore.isInitialized()) AppticsCore.initialize(appContext)
        // A failed sync asks WorkManager to retry later.
        return if(AppticsCore.getStatsSyncer().sync()) Result.success()
        else Result.retry()
    }

}
