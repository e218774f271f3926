package app.feeds.search

/**
 * Receives the filters picked in the search filter sheet (FilterListDialog). Values are
 * SearchFilter.FilterClass or SearchFilter.searchHolderHelper; removal is keyed by the filter id.
 */
interface FilterListener {
    fun addFilter(value: Any)
    fun updateFilter(value: Any)
    fun removeFilter(filterId: String)
    fun getSelectedFilters(): List<Any>
}
