package bitmapcache

import android.graphics.Bitmap

/**
 * BitmapMemoryCache uses the size given to put to order a key's entries.
 */
interface BitmapCache {
    fun trimMemory(level: Int)
    fun clear()
    fun get(key: FeedbackAttachment.Key): FeedbackAttachment.Value?
    fun remove(key: FeedbackAttachment.Key): Boolean
    fun put(key: FeedbackAttachment.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int)
}
