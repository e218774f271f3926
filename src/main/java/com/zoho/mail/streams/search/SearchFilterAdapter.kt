/*
 * Shows search entries in a RecyclerView as header rows and tappable search-holder rows, and
 * narrows them by text through the Filterable contract. The adapter holds a list that setItems,
 * clearItems and replaceItems replace as a whole, each followed by a full notifyDataSetChanged.
 * getFilter builds a new SearchResultsFilter over the fragment's copyFilters() result. Its
 * background pass picks the matching entries, and publishResults hands them back through
 * replaceItems. Taps on holder rows go to the AdapterListener passed in at construction.
 */
package com.zoho.mail.streams.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zoho.mail.streams.listener.AdapterListener
import com.zoho.mail.streams.R

class SearchFilterAdapter(
    adapterListeners: AdapterListener,
    adavanceSearchFragment: AdvancedSearchFragment,
) : RecyclerView.Adapter<ViewHolder>(), Filterable {

    private val listener: AdapterListener = adapterListeners
    private val fragment: AdvancedSearchFragment = adavanceSearchFragment
    private var defaultViewType: Int = 0
    private val holderViewType: Int = 1
    private val headerViewType: Int = 2

    private var items: List<SearchFilter> = emptyList()


    override fun getFilter(): Filter {
        // A new filter on each call, so it works on the snapshot copyFilters() returns at that
        // moment, not on the adapter's current items.
        return SearchResultsFilter(fragment.copyFilters(), this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only SearchHeader gets its own type; searchHolderHelper and FilterClass both fall to
     * defaultViewType and so to SearchHolderViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is SearchFilter.SearchHeader -> headerViewType
            else -> defaultViewType
        }
    }

    fun setItems(datas: List<SearchFilter>) {
        // toList() makes a new list, so later changes to the caller's list do not alter what is
        // shown.
        this.items = datas.toList()
        notifyDataSetChanged()
    }

    fun clearItems() {
        this.items = emptyList()
        notifyDataSetChanged()
    }

    class SearchResultsFilter(
        private val datas: List<SearchFilter>,
        private val adapter: SearchFilterAdapter
    ) :
        Filter() {
        private var filteredItems: List<SearchFilter> = emptyList()
        override fun performFiltering(constraint: CharSequence?): FilterResults? {
            val filterString: String = constraint.toString().trim()
            val results = FilterResults()
            if (filterString.length >= 0) {
                // Runs on the Filter's worker thread; only SearchHeader and searchHolderHelper
                // entries are tested, so FilterClass entries never reach the results.
                this.datas.forEach {
                    when (it) {
                        is SearchFilter.SearchHeader -> {
                            // Case-insensitive substring match: filter text "in" matches a header
                            // named "Inbox", and an empty filter string matches every header.
                            if (it.headerName.contains(filterString, true)) {
                                this.filteredItems = filteredItems + it.copy()
                            }
                        }
                        is SearchFilter.searchHolderHelper -> {
                            if (it.SearchString.contains(filterString, true)) {
                                // The copy carries constructor values only, so enabled, title,
                                // hint and description go back to their defaults in the result.
                                this.filteredItems = filteredItems + it.copy()
                            }
                        }
                    }

                }
                // values holds the same list object that filteredItems refers to, and count is its
                // size.
                results.count = filteredItems.size
                results.values = this.filteredItems

            }
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // With zero matches the list is emptied.
            if (results!!.values != null)
                // publishResults runs on the main thread, so the list swap and the redraw happen
                // where RecyclerView expects them.
                this.adapter.replaceItems(results.values as List<SearchFilter>)
        }
    }

    fun replaceItems(newdata: List<SearchFilter>){
        this.items = emptyList()
        // Stores newdata as given, without copying, then redraws every row.
        this.items = newdata
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The holder type, picked earlier from getItemViewType, decides which cast and bind run.
        val item: SearchFilter = this.items[position]
        when (viewHolder) {

            is SearchHolderViewHolder -> {
                viewHolder.bind(item as SearchFilter.searchHolderHelper, listener)
            }

            is HeaderViewHolder -> {
                viewHolder.bind(item as SearchFilter.SearchHeader)
            }
            else -> throw IllegalStateException("")
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        // Any unknown view type, holderViewType among them, falls back to the search-holder
        // layout.
        return when (viewType) {
            defaultViewType -> {
                SearchHolderViewHolder(parent)
            }

            headerViewType -> {
                HeaderViewHolder(parent)
            }

            else -> {
                SearchHolderViewHolder(parent)
            }
        }
    }

    class SearchHolderViewHolder(parent: ViewGroup) :
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.search_holder, parent, false)
        ) {

        private val searchText: TextView = itemView.findViewById(R.id.search_holder_text)

        private val arrowView: ImageView = itemView.findViewById(R.id.filter_down_arrow)

        fun bind(
            item: SearchFilter.searchHolderHelper,
            adapterListener: AdapterListener,
        ) {
            searchText.text = item.SearchString
            // only these filter ids show the drop-down arrow
            arrowView.visibility =
                if (item.id == 5002 || item.id == 5005 || item.id == 3001 || item.id == 3004 ||
                    item.id == 3002 || item.id == 3003 || item.id == 7010 || item.id == 7001
                )
                    // INVISIBLE rather than GONE keeps the arrow's layout space reserved.
                    View.VISIBLE
                else
                    View.INVISIBLE
            // The click listener is set again on every bind, so a recycled row reports the item
            // now bound, passing "searchView" for both string arguments.
            this.itemView.setOnClickListener(View.OnClickListener {
                adapterListener.onAdapterClick(
                    this.itemView,
                    this.position,
                    item,
                    "searchView",
                    "searchView"
                )
            })

        }
    }

    class HeaderViewHolder(parent: ViewGroup) :
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.search_header, parent, false)
        ) {
        private val headerText: TextView = itemView.findViewById(R.id.search_header)

        fun bind(item: SearchFilter.SearchHeader) {
            // Header rows only show text and get no click handler.
            headerText.text = item.headerName
        }
    }
}
