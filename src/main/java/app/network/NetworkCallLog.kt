package app.network

import app.local.LocalSource

/** Records one finished server call of the app (NetworkCallLogger). */
internal fun LocalSource.log(apiId: Int, status: Int) = recordApiCall(apiId, status)
