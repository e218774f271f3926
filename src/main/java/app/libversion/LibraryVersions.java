package app.libversion;

import kotlin.KotlinVersion;

public final class LibraryVersions {
    // Returns null when the runtime class is not on the classpath.
    public static String getLibraryVersionInfo() {
        try {
            // Reading this field loads its class, which throws when that class is absent.
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
