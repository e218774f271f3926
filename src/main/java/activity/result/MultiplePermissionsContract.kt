/*
 * Requests several runtime permissions and maps each name to whether it was granted. An empty
 * list, or one whose permissions are all already granted, is answered before any Intent is built.
 * Otherwise the request Intent carries the names, and the name and grant-code arrays that come
 * back are paired into the map.
 */
package activity.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class MultiplePermissionsContract : IntentResultContract<Array<String>, Map<String, Boolean>>() {

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request resolves at once to an empty map.
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        // One missing permission is enough to return null and give no immediate answer.
        if (!allGranted) return null
        return SynchronousResult(
            input.associate { it to true }
        )
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createRequestIntent(input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        // Both arrays are needed; if either is absent, the result is an empty map, as with a
        // non-OK result code.
        if (grantResults == null || permissions == null) return emptyMap()
        val granted = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip pairs entries by index and stops at the shorter array, so 3 names and 2 codes give 2
        // entries; a repeated name keeps its last value.
        return permissions.zip(granted).toMap()
    }

    companion object {
        fun createRequestIntent(input: Array<String>): Intent =
            Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }
}
