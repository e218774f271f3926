/*
 * Wraps a sink so that a failing close, flush or write is caught, recorded and handed to the
 * callback instead of propagating. After any such failure, later writes only drain their bytes.
 */
package disk.cache

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/** A [ForwardingSink] that reports I/O errors to [onException] instead of throwing them. */
internal class FaultHidingSink(
    delegate: Sink,
    private val onException: (IOException) -> Unit
) : ForwardingSink(delegate) {

    /**
     * Set by the first failure in any of the three methods and never cleared. A failed flush or
     * close therefore also silences every later write.
     */
    private var hadError = false

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            hadError = true
            onException(e)
        }
    }

    override fun flush() {
        try {
            super.flush()
        } catch (e: IOException) {
            hadError = true
            onException(e)
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        // After an error, further writes are discarded.
        if (hadError) {
            // Skipping consumes byteCount bytes from the source, so the caller's buffer advances
            // as if the write had happened.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            hadError = true
            onException(e)
        }
    }
}
