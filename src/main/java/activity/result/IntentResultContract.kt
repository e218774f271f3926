/*
 * Base for contracts that turn an input into an Intent and parse a result code and optional Intent
 * into output.
 */
package activity.result

import android.content.Context
import android.content.Intent

abstract class IntentResultContract<I, O> {

    class SynchronousResult<T>(val value: T)

    /**
     * The default returns null, so no result is offered without an Intent.
     */
    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O>? = null

    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
