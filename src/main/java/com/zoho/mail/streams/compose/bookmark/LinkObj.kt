/*
 * Holds a link with its title and summary, all private and fixed once built.
 */
package com.zoho.mail.streams.compose.bookmark

class LinkObj(
        private val link: String, private val title: String, private val summary: String)
