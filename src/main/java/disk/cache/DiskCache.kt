package disk.cache

import android.os.StatFs
import java.io.Closeable
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath

/** A file system backed cache. */
interface DiskCache {

    /** The [FileSystem] the [DiskCache] uses to read and write data.  */
    val fileSystem: FileSystem

    /** Returns a [Snapshot] for the [key], or null if no entry exists.  */
    fun get(key: String): Snapshot?

    /** Removes the [key] from the cache. Returns true if the key was removed.  */
    fun remove(key: String): Boolean

    /** Returns an [Editor] for the [key], or null if an entry cannot be edited.  */
    fun edit(key: String): Editor?

    /** Clears all entries from the cache.  */
    fun clear()

    /** A disk cache entry. */
    interface Snapshot : Closeable {

        /** Returns the file containing the entry's data. */
        val dataSource: Path

        /** Returns the file containing the entry's metadata. */
        val metadataSource: Path

        /** Create a new [Editor] from this [Snapshot], or null if none can be created. */
        fun edit(): Editor?
    }

    /** An in-progress write to the disk cache. */
    interface Editor {

        /** Returns the file for the entry's metadata. */
        val metadataSource: Path

        /** Returns the file for the entry's data. */
        val dataSource: Path

        /** Returns a [Snapshot] of this entry, or null if there is none. */
        val snapshot: Snapshot?

        /** Aborts this edit. */
        fun abort()
    }

    /** A builder that configures and constructs a [DiskCache]. */
    class Builder {
        /**
         * The sizeRatio result is clamped between minSize and maxSize. fixedSize is used only when
         * sizeRatio is 0 or less.
         */
        private var minSize = 10L * 1024 * 1024 // 10MB
        private var maxSize = 250L * 1024 * 1024 // 250MB
        private var sizeRatio = 0.02
        private var fixedSize = 0L
        private var directory: Path? = null
        private var fileSystem = FileSystem.SYSTEM
        private var cleanupDispatcher: CoroutineDispatcher = Dispatchers.IO

        /** Set the directory where the cache will store its data. This parameter is required.  */
        fun directory(directory: File) = directory(directory.toOkioPath())

        /** Set the directory where the cache will store its data. This parameter is required.  */
        fun directory(directory: Path) = apply {
            this.directory = directory
        }

        /** Create the [DiskCache] instance. */
        fun build(): DiskCache {
            // A directory must be set first. Otherwise build throws IllegalStateException.
            val directory = checkNotNull(directory) { "directory == null" }
            val maxSize = if (sizeRatio > 0) {
                try {
                    val stats = StatFs(directory.toFile().absolutePath)
                    // Volume bytes times sizeRatio. For example, a 64 GB volume gives about 1.28
                    // GB, clamped to 250 MB. A 100 MB volume gives 2 MB, raised to 10 MB.
                    val size = sizeRatio * stats.blockCountLong * stats.blockSizeLong
                    size.toLong().coerceIn(minSize, maxSize)
                } catch (_: Exception) {
                    minSize
                }
            } else {
                fixedSize
            }
            return RealDiskCache(
                maxSize = maxSize,
                directory = directory,
                fileSystem = fileSystem,
                cleanupDispatcher = cleanupDispatcher
            )
        }
    }
}
