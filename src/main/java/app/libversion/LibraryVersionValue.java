/*
 * Immutable value pairing a library name with a version string, both required at construction.
 * Equality and hashing use both fields, and equality accepts any LibraryVersion, reading the other
 * side through its getters.
 */
package app.libversion;

import javax.annotation.Nonnull;

final class LibraryVersionValue extends LibraryVersion {
    private final String libraryName;
    private final String version;

    /**
     * The name is checked first, so when both arguments are null the exception names libraryName.
     */
    LibraryVersionValue(String libraryName, String version) {
        if (libraryName != null) {
            this.libraryName = libraryName;
            if (version != null) {
                this.version = version;
                return;
            }
            throw new NullPointerException("Null version");
        }
        throw new NullPointerException("Null libraryName");
    }

    @Override
    @Nonnull
    public String getLibraryName() {
        return this.libraryName;
    }

    @Override
    @Nonnull
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            if (!this.libraryName.equals(that.getLibraryName()) || !this.version.equals(that.getVersion())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both field hashes with a fixed multiplier and XOR, so equal name and version
        // always give equal hashes here.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }
}
