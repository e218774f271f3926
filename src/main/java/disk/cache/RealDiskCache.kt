/*
 * Adapts a DiskLruCache to the DiskCache interface. Every caller key is hashed before it reaches
 * the LRU cache. Snapshots and editors are wrapped so that each entry's index 0 is its data file
 * and index 1 its metadata file. An edit goes from edit() to an EditorImpl, which is then either
 * finished through its snapshot getter or abandoned with abort.
 */
package disk.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

internal class RealDiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher
) : DiskCache {

    /**
     * valueCount = 2 gives each entry exactly the two file slots named by DATA_FILE and
     * METADATA_FILE.
     */
    private val cache = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        maxSize = maxSize,
        cleanupDispatcher = cleanupDispatcher,
        appVersion = 1,
        valueCount = 2
    )

    /**
     * The SHA-256 hex digest is always 64 lowercase hex characters, whatever characters or length
     * the caller's key has.
     */
    private fun hashKey(key: String) = key.encodeUtf8().sha256().hex()

    override fun get(key: String) = cache.get(hashKey(key))?.let(::SnapshotImpl)

    override fun edit(key: String) = cache.edit(hashKey(key))?.let(::EditorImpl)

    override fun remove(key: String) = cache.remove(hashKey(key))

    override fun clear() = cache.evictAll()

    private class SnapshotImpl(private val snapshot: DiskLruCache.LruSnapshot) : DiskCache.Snapshot {

        override val dataSource get() = snapshot.file(DATA_FILE)

        override val metadataSource get() = snapshot.file(METADATA_FILE)

        override fun edit() = snapshot.edit()?.let(::EditorImpl)

        override fun close() = snapshot.close()
    }

    private class EditorImpl(private val editor: DiskLruCache.LruEditor) : DiskCache.Editor {

        override val dataSource get() = editor.file(DATA_FILE)

        override val metadataSource get() = editor.file(METADATA_FILE)

        /**
         * Being a getter, every read of this property calls commitAndGet again rather than
         * returning a stored snapshot.
         */
        override val snapshot get() = editor.commitAndGet()?.let(::SnapshotImpl)

        override fun abort() = editor.abort()
    }

    companion object {
        private const val DATA_FILE = 0
        private const val METADATA_FILE = 1
    }
}
