/*
 * Callbacks the filter bottom sheet uses to pass, add, remove and read filters.
 */
package com.zoho.mail.streams.search

interface FilterBottomSheetListener {
    fun filterValue(searchvalue: Any)
    fun onAddFilter(searchvalue: Any)
    fun onRemoveFilter(searchvalue: String)
    fun getSelectedFilters(): List<Any>
}
