package app.core

/** Switches of the analytics core. */
internal object FeatureFlags {
    /** Preferences stay plain files; getEncryptedPreferences then opens the named file as is. */
    fun useEncryptedPreferences(): Boolean = false
}
