/*
 * A version of binary metadata, read from a stream as an int count followed by that many ints.
 * isCompatible checks it via isCompatibleWith against VERSION_1_0_7.
 */
package app.metadata

import java.io.DataInputStream
import java.io.InputStream
import app.version.IntVersion

class BinaryVersion(vararg numbers: Int) : IntVersion(*numbers) {

    override fun isCompatible(): Boolean {
        return isCompatibleWith(VERSION_1_0_7)
    }

    companion object {
        @JvmField
        val VERSION_1_0_7 = BinaryVersion(1, 0, 7)

        @JvmField
        val EMPTY = BinaryVersion()

        fun readVersion(stream: InputStream): BinaryVersion {
            val dataInputStream = DataInputStream(stream)
            val versionSize = dataInputStream.readInt()
            // A count of zero or less yields an empty range and so a version with no numbers.
            return BinaryVersion(*(1..versionSize).map {
                dataInputStream.readInt()
            }.toIntArray())
        }
    }
}
