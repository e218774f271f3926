/*
 * Records a finished network call by logging its id at debug level and then passing the id and
 * status to the local source's log.
 */
package com.zoho.zennonix.analytics

import app.zennonix.ZennonixLogger
import app.di.ServiceContainer
import app.network.log

object NetworkCallLogger {


    fun logNetworkCallEnded(apiId: Int, status: Int) {
        ZennonixLogger.logDebug("Network call ended - apiId: $apiId")

        ServiceContainer.localSource.log(apiId, status)
    }
}
