/*
 * Holds bitmaps only through weak references, mapping each key to entries kept in descending size
 * order. put inserts in that order, and get returns the first surviving bitmap. Every put or get
 * counts toward a trim that drops cleared references and dead keys. The interface methods are
 * synchronized and share entries and putCount.
 */
package bitmapcache

import android.graphics.Bitmap
import coil.memory.MemoryCache
import java.lang.ref.WeakReference

class BitmapMemoryCache : BitmapCache {
    class CacheEntry(
            val identityHash: Int,
            val bitmapRef: WeakReference<Bitmap>,
            val extras: Map<String, Any>,
            val size: Int
    )

    private val entries = LinkedHashMap<MemoryCache.Key, ArrayList<CacheEntry>>()

    private var putCount = 0

    // Prunes cleared references once ten operations have accumulated.
    private fun maybeTrim() {
        // The count is read before the increment. Calls that see 0 through 9 do nothing; the
        // eleventh sees 10 and trims, and trim resets the count.
        val count = putCount++
        if (count >= 10) {
            trim()
        }
    }

    @Synchronized
    override fun trimMemory(level: Int) {
        // For example, level 15 trims, while levels 20 and 5 do not.
        if (level >= 10 && level != 20) {
            trim()
        }
    }

    @Synchronized
    override fun clear() {
        putCount = 0

        entries.clear()
    }

    @Synchronized
    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        val list = entries[key] ?: return null
        // Returns the largest entry whose bitmap is still alive. Cleared entries are skipped here,
        // not removed.
        return list.firstNotNullOfOrNull { entry ->
            val bitmap = entry.bitmapRef.get() ?: return@firstNotNullOfOrNull null
            MemoryCache.Value(bitmap, entry.extras)
        }.also { maybeTrim() }
    }

    @Synchronized
    override fun remove(key: MemoryCache.Key): Boolean {
        // True whenever the key had a list, even if every bitmap in it was already cleared.
        return entries.remove(key) != null
    }

    @Synchronized
    override fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        val entry = CacheEntry(System.identityHashCode(bitmap), WeakReference(bitmap), extras, size)

        val list = entries.getOrPut(key) { ArrayList() }

        var added = false
        // Inserts before the first entry that is not larger, or replaces it if it holds the same
        // bitmap. For example, adding 200 to sizes [300,100] gives [300,200,100].
        for (i in list.indices) {
            val cache = list[i]

            if (size < cache.size) {
                continue
            }

            if (cache.identityHash == entry.identityHash && cache.bitmapRef.get() === bitmap) {
                list[i] = entry
            } else {
                list.add(i, entry)
            }

            added = true
            break
        }

        if (!added) {
            list += entry
        }

        maybeTrim()
    }

    fun trim() {
        putCount = 0

        val i = entries.iterator()
        while (i.hasNext()) {
            val list = i.next().value

            if (list.size <= 1 && list.firstOrNull()?.bitmapRef?.get() != null) {
                continue
            } else if (list.size > 1)  {
                var removed = 0

                for (idx in 0 until list.size) {
                    // For [live, dead, dead, live], idx 1 and idx 2 both remove at position 1,
                    // leaving two live entries.
                    val actualIdx = idx - removed

                    if (list[actualIdx].bitmapRef.get() == null) {
                        list.removeAt(actualIdx)
                        removed += 1
                    }
                }

                if (list.isNotEmpty()) {
                    continue
                }
            }

            i.remove()
        }
    }

    companion object {
    }
}
