/*
 * Describes a task project category in a group, with the same fields as NoteBooks but a task
 * count.
 */
package com.zoho.mail.streams.db.model

data class TaskProjects(
        var groupID: String,
        var taskCount: Int,
        var categoryId: String,
        var prevCategoryID: String,
        var categoryName: String,
        var ucount: Int

)
