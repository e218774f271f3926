/*
 * The same cache contract as BitmapCache, except that put takes no size.
 */
package bitmapcache

import android.graphics.Bitmap
import coil.memory.MemoryCache

interface LegacyBitmapCache {
    fun trimMemory(level: Int)
    fun clear()
    fun get(key: MemoryCache.Key): MemoryCache.Value?
    fun remove(key: MemoryCache.Key): Boolean
    fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>)
}
