package bitmapcache

import android.graphics.Bitmap

/**
 * Same contract as BitmapCache, except that put takes no size.
 */
interface LegacyBitmapCache {
    fun trimMemory(level: Int)
    fun clear()
    fun get(key: FeedbackAttachment.Key): FeedbackAttachment.Value?
    fun remove(key: FeedbackAttachment.Key): Boolean
    fun put(key: FeedbackAttachment.Key, bitmap: Bitmap, extras: Map<String, Any>)
}
