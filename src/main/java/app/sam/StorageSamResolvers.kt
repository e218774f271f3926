/*
 * Keeps the receiver resolvers and a cache, built at construction from the storage manager, that
 * maps class descriptors to SamResolution values.
 */
package app.sam

import app.descriptors.ClassDescriptor
import app.lock.Callback
import app.types.SamResolution

internal class StorageSamResolvers(
    storageManager: Callback,
    private val samWithReceiverResolvers: Iterable<Any>,
) : SamConversionResolver {
    private val resolverCache =
        storageManager.createCache<ClassDescriptor, SamResolution>()
}
