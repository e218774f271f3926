/*
 * Property-getter helpers that return the receiver's invoke() result and ignore both parameters.
 */
package app.lock

import kotlin.reflect.KProperty

fun <T> FeedbackResult<out T>.getValueOfProvider(obj: Any?, descriptor: KProperty<*>): T =
    invoke()

fun <T> Note<out T>.getValueOfLazy(obj: Any?, descriptor: KProperty<*>): T = invoke()
