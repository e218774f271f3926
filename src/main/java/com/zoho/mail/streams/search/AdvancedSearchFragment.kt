package com.zoho.mail.streams.search

import androidx.fragment.app.Fragment

/**
 * The older advanced-search page the filter-list adapters (AdvancedSearchAdapter,
 * SearchFilterAdapter) are built for: it holds the full list of headers and filter holders that
 * their Filters narrow by the typed query. The current program searches through
 * AdvancedSearchActivity.
 */
class AdvancedSearchFragment : Fragment() {

    /** Every row the page offers, before any query narrows it. */
    val orginalDAta = ArrayList<SearchFilter>()

    /** A snapshot of the rows, so a running filter is not disturbed by later changes. */
    fun copyFilters(): List<SearchFilter> = orginalDAta.toList()
}
