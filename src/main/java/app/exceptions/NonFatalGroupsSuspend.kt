/*
 * Returns the distinct device/user pairs from the sync DAO's getNonFatalGroups query.
 */
package app.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal suspend fun nonFatalGroupsSuspend(database: ZennonixDB) = database.getSyncDao().getNonFatalGroups()
