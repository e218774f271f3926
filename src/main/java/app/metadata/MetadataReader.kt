/*
 * Reads a version header and then, only if that version is compatible, protobuf metadata from the
 * same stream, closing it afterwards.
 */
package app.metadata

import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import app.proto.ProtoMetadata

fun InputStream.readMetadata(): Pair<ProtoMetadata?, BinaryVersion> {
    return use {
        val version = BinaryVersion.readVersion(it)
        val result = if (version.isCompatible()) {
            val registry = ExtensionRegistryLite.newInstance()
            registerAllExtensions(registry)
            ProtoMetadata.parseFrom(it, registry)
        } else {
            null
        }
        result to version
    }
}
