package app.collections

import app.lists.ScopeSet
import app.scopes.Scope2

/**
 * Adds all the elements in the given [collection] into [collection1].
 *
 * For the case where the result of this will contain only the elements of one input collection, we return that
 * collection instead of copying its elements into a new collection.
 *
 * @param collection1 First collection. Additions will be performed in-place if this is a [LinkedHashSet].
 * @param collection Second collection. Its contents will be copied and not modified.
 *
 * @return New or mutated [collection1] containing the elements of both collections.
 */
fun <T> union(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
    return when {
        // An empty second collection returns collection1 as is, possibly null; union(null,
        // emptyList()) is null.
        collection.isEmpty() -> collection1
        collection1 == null -> collection
        // LinkedHashSets are extended in place instead of being copied
        collection1 is LinkedHashSet -> collection1.apply { addAll(collection) }
        else -> LinkedHashSet(collection1).apply { addAll(collection) }
    }
}

/**
 * Drops nulls and the Scope2.Empty instance, matched by identity, collecting the rest into a new
 * ScopeSet.
 */
fun filterScopes(scopes: Iterable<Scope2?>): ScopeSet<Scope2> =
    scopes.mapNotNullTo(ScopeSet<Scope2>()) { scope ->
        scope?.takeIf { it !== Scope2.Empty }
    }
