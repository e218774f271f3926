package app.device

/** Screen orientation; value is what reports carry. */
enum class Orientation(val value: Int) {
    PORTRAIT(0), LANDSCAPE(1)
}
