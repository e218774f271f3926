/*
 * Receives clicks on group rows as positions in the flattened list.
 */
package com.zoho.mail.jambav.adapter

interface ExpandCollapseListener {

    fun onExpandCollapseClick(flatPosition: Int)

}
