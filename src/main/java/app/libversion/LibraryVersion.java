package app.libversion;

/**
 * A library's name and version, as LibraryVersionValue holds them.
 */
abstract class LibraryVersion {

    public abstract String getLibraryName();

    public abstract String getVersion();
}
