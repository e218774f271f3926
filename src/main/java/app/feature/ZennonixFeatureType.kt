package app.feature

/** The kind of report an upload carries, sent in its feature header. */
enum class ZennonixFeatureType(val value: String) {
    ANR("anr"),
}
