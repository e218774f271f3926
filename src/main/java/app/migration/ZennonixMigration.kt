package app.migration

interface ZennonixMigration {
    /**
     * In ZennonixMigrationImpl the Triple holds email, jp_id and a tracking state code.
     */
    suspend fun getUserIdAndTrackingState(): Triple<String?, String?, Int>?

    suspend fun getCurrentUuidVsDeviceIdPair(): Pair<String, String>?

    suspend fun delete()
}
