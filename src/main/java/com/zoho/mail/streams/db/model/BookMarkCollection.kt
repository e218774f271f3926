/*
 * Pairs a group's ID and name with one bookmark collection's ID and name.
 */
package com.zoho.mail.streams.db.model

data class BookMarkCollection(var groupID: String, var groupName: String, var collectionId: String, var collectionNamne: String)
