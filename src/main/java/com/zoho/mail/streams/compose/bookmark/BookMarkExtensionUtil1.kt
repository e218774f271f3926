/*
 * Tells whether a string is a link to a web page or image file by matching it against a fixed
 * pattern.
 */
package com.zoho.mail.streams.compose.bookmark

import java.util.regex.Pattern

class BookMarkExtensionUtil1 {
    val webPattern: Pattern? = null

    private fun isValidateURL(urlLink: String): Boolean {
        return webPattern?.matcher(urlLink)?.matches() ?: false
    }

    fun validateURL(weburl: String): Boolean {

        return if (weburl.matches("(?:([^:/?#]+):)?(?://([^/?#]*))?([^?#:]*\\.(?:html?|jpg|png))".toRegex())) {
            true
        } else false
    }

    companion object {

        @JvmStatic
        fun sendPost(weburl: String, title: String, description: String, collectionId: String, groupId: String) {

        }
    }

}
