/*
 * Launches a caller-built Intent as it is and returns the raw result code and data together.
 */
package activity.result

import androidx.activity.result.ActivityResult
import android.content.Context
import android.content.Intent

class IntentForResultContract : IntentResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = input

    /**
     * A null intent stays null in the ActivityResult.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)

    companion object
}
