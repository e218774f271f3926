package app.core

import com.zoho.zennonix.core.ZennonixDB

/** Hands out the analytics database, built on first use. */
internal interface ZennonixDatabase {
    suspend fun getInstance(): ZennonixDB
}
