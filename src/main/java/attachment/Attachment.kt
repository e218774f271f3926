package attachment

import android.graphics.Bitmap
import android.net.Uri

/**
 * An image attached to a feedback report: the copy in the cache that is sent (uri), its name, its
 * size as shown, its thumbnail, and the uri it was picked from.
 */
class Attachment(
    val uri: Uri,
    val name: String,
    var size: String,
    var bitmap: Bitmap?,
    val sourceUri: Uri?,
)
