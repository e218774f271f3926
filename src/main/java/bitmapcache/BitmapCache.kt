/*
 * Contract for a memory cache of bitmaps under Coil keys, each stored with extras and a size.
 */
package bitmapcache

import android.graphics.Bitmap
import coil.memory.MemoryCache

interface BitmapCache {
    fun trimMemory(level: Int)
    fun clear()
    fun get(key: MemoryCache.Key): MemoryCache.Value?
    fun remove(key: MemoryCache.Key): Boolean
    fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int)
}
