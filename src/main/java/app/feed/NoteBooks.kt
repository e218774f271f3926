/*
 * Holds a group's note category: its IDs, name, note count and ucount.
 */
package app.feed

data class NoteBooks(
    val groupID: String,
    val noteCount: Int,
    val categoryId: String,
    val prevCategoryID: String,
    val categoryName: String,
    val ucount: Int,
)
