/*
 * Collects picked URIs from a result Intent, merging its data URI with each clip item's URI.
 */
package activity.result

import android.content.Intent
import android.net.Uri

abstract class MultiUriPickContract : IntentResultContract<String, List<Uri>>() {
    companion object {
        fun Intent.extractUris(): List<Uri> {
            // LinkedHashSet drops duplicates and keeps first-seen order, so the data URI comes
            // first.
            val uris = LinkedHashSet<Uri>()

            data?.let(uris::add)

            val clip = clipData
            if (clip == null && uris.isEmpty()) return emptyList()

            if (clip != null) {
                repeat(clip.itemCount) { index ->
                    clip.getItemAt(index).uri?.let(uris::add)
                }
            }

            return ArrayList(uris)
        }
    }
}
