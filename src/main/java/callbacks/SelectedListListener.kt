package callbacks

import com.zoho.mail.streams.search.SearchFilter

/**
 * Told when the user takes a filter (or one of its children) off the selected list, and when the
 * whole selected list is cleared; the list is passed before it is emptied.
 */
interface SelectedListListener {
    fun onFilterRemoved(filter: Any)

    fun onClearAll(filters: java.util.ArrayList<SearchFilter>)
}
