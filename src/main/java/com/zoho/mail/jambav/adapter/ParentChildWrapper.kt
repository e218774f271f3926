/*
 * Wraps one row; a non-null parent marks a parent row.
 */
package com.zoho.mail.jambav.adapter

internal data class ParentChildWrapper<P, C>(
    val parent: P? = null,
    val child: C? = null,
    var isExpanded: Boolean = false

) {
    fun isParent() = parent != null

}
