/*
 * Immutable record pairing a group's ID and name with a collection's ID and name.
 */
package app.feed

data class BookMarkCollection(
    val groupID: String,
    val groupName: String,
    val collectionId: String,
    val collectionNamne: String,
)
