package com.zoho.apptics.crash

import java.io.ByteArrayOutputStream

/**
 * The bytes of a rendered stack trace. Writes past StackTrace.MAX_STACK_TRACE_LENGTH bytes are cut
 * there and dropped, so a deep trace keeps its head within the report's limit.
 */
internal class StackTraceBuffer : ByteArrayOutputStream() {
    override fun write(b: ByteArray) {
        val room = StackTrace.MAX_STACK_TRACE_LENGTH - size()
        if (room > 0) write(b, 0, minOf(room, b.size))
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        val room = StackTrace.MAX_STACK_TRACE_LENGTH - size()
        if (room > 0) super.write(b, off, minOf(room, len))
    }

    override fun write(b: Int) {
        if (size() < StackTrace.MAX_STACK_TRACE_LENGTH) super.write(b)
    }
}
