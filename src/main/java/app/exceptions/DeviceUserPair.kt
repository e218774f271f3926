package app.exceptions

/**
 * Object definition holding a deviceRowId and userRowId pair.
 */
internal class DeviceUserPair(
    val deviceRowId: Int,
    val userRowId: Int
)
