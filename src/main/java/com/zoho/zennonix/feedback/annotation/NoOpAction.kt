/*
 * A singleton zero-argument function that does nothing when invoked.
 */
package com.zoho.zennonix.feedback.annotation

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
