/*
 * Holds a group's task category: its IDs, name, task count and ucount.
 */
package app.feed

data class TaskProjects(
    val groupID: String,
    val taskCount: Int,
    val categoryId: String,
    val prevCategoryID: String,
    val categoryName: String,
    val ucount: Int,
)
