package app.device

/** The kind of device, as getDeviceType() tells it apart. */
enum class DeviceType(val value: Int) {
    PHONE(1), TAB(2), TV(3), FOLDABLE(4), CHROMEBOOK(5)
}
