/*
 * Describes a notebook category in a group: its IDs, name, note count and ucount.
 */
package com.zoho.mail.streams.db.model

data class NoteBooks(
        var groupID: String,
        var noteCount: Int,
        var categoryId: String,
        var prevCategoryID: String,
        var categoryName: String,
        var ucount: Int)
