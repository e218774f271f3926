/*
 * Turns a throwable and its cause chain into one stack-trace string, writing each level's class
 * name, message and "(file:line)" frames as UTF-8 bytes into a StackTraceBuffer and decoding the
 * bytes at the end.
 */
package com.zoho.apptics.crash

object StackTrace {
    private const val CAUSE_DEPTH = 10
    const val MAX_STACK_TRACE_LENGTH = 200_000

    fun Throwable.processThrowable(): String {

        val sb = StackTraceBuffer()
        var throwable: Throwable? = this
        var i = 1
        // The original throwable counts as level 1, so at most ten levels are written and deeper
        // causes are dropped.
        while (throwable != null && i <= CAUSE_DEPTH) {
            if (i > 1)
                sb.write("\nCaused by: ".toByteArray())
            sb.write("${throwable.javaClass.canonicalName ?: ""}: ${throwable.message}".toByteArray())
            val traceElements = throwable.stackTrace
            traceElements.forEach {
                val className = it.className
                val fileName = "(" + it.fileName + ":" + it.lineNumber + ")"

                "\n\tat $className$fileName".toByteArray().let { bytes ->
                    sb.write(bytes)
                }
            }
            throwable = throwable.cause
            i++
        }
        return sb.toByteArray().toString(Charsets.UTF_8)
    }
}
