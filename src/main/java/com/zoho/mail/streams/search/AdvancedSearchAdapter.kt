/*
 * Shows search filters in a RecyclerView with two kinds of row: headers and clickable filter rows.
 * Each item's class sets its view type. A SearchHeader gets SearchHeaderView, and every other item
 * gets SearchViewHolder, whose clicks go to the AdapterListener. Filtering reads the fragment's
 * orginalDAta and keeps headers and rows whose text contains the query, ignoring case. It
 * publishes copies of them through clearAndAdditems, which replaces data and redraws the whole
 * list.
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
import com.zoho.mail.streams.R
import com.zoho.mail.streams.listener.AdapterListener

class AdvancedSearchAdapter(
    adapterListeners:
    AdapterListener,
    adavanceSearchFragment: AdvancedSearchFragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * getItemViewType returns only VIEWTYPE (0) or VIEWHEADER (2), and onCreateViewHolder maps
     * those to row and header holders.
     */
    private var VIEWTYPE = 0
    var searchFragment = adavanceSearchFragment
    /**
     * Replaced as a whole by clearAndAdditems, addItems and clearAll. Each of them calls
     * notifyDataSetChanged, so every row is rebound.
     */
    var data: List<SearchFilter> =  emptyList()
    var adapterListener = adapterListeners
    private val VIEWLOADING = 1
    private val VIEWHEADER = 2

    fun clearAndAdditems(newdata: List<SearchFilter>){
        data = emptyList()
        data = newdata
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return SearchFilterClass(searchFragment.orginalDAta,this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEWHEADER ends up as a SearchViewHolder.
        return if(viewType == VIEWTYPE) SearchViewHolder(parent) else if(viewType == VIEWHEADER) SearchHeaderView(parent) else SearchViewHolder(parent)
    }

    fun addItems(datas: List<SearchFilter>){
        // toMutableList makes a new list, so later changes to datas do not reach the adapter.
        data = datas.toMutableList()
        notifyDataSetChanged()
    }

    fun clearAll(){
        data = emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        // The choice depends on the item's class, not its position: a SearchHeader is a header
        // wherever it sits.
        return if(data[position]  is SearchFilter.SearchHeader) VIEWHEADER else VIEWTYPE
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val filter = data[position]
        when(viewHolder){
            is SearchHeaderView -> {
                val header = filter as SearchFilter.SearchHeader
                viewHolder.bindTo(header)
            }

            is SearchViewHolder -> {
                // These casts depend on getItemViewType and onCreateViewHolder agreeing. A
                // non-header item that is not a searchHolderHelper throws ClassCastException here.
                val helper = filter as SearchFilter.searchHolderHelper
                viewHolder.bindTo(helper,adapterListener)
            }

            else -> {
                throw IllegalStateException("")
            }
        }
    }

    class SearchHeaderView(parent: ViewGroup):RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_header,parent,false)){

        private val searchHeaderName = itemView.findViewById<TextView>(R.id.search_header)


        fun bindTo(item: SearchFilter.SearchHeader){
            searchHeaderName.text = item.headerName

        }

    }


    class SearchViewHolder(parent: ViewGroup):RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_holder,parent,false)){

        private val searchFilterName = itemView.findViewById<TextView>(R.id.search_holder_text)
        private val downArrowIcon = itemView.findViewById<ImageView>(R.id.filter_down_arrow)

        fun bindTo(item: SearchFilter.searchHolderHelper, adapterListener: AdapterListener){
            searchFilterName.text = item.SearchString
            // The arrow shows only for the listed ids. INVISIBLE rather than GONE keeps the row
            // layout the same for every item.
            if(item.id == 5002 || item.id == 5005 || item.id == 3001 || item.id == 3004 || item.id == 3002 || item.id == 3003|| item.id == 7010 ||item.id == 7001)
                downArrowIcon.visibility = View.VISIBLE
            else
                downArrowIcon.visibility = View.INVISIBLE
            // position inside the lambda is the holder's position when the click happens, not when
            // the row was bound. Both lastData and viewType are sent as the string "searchView".
            itemView.setOnClickListener {view ->
                adapterListener.onAdapterClick(itemView,position,item,"searchView","searchView")
            }
        }
    }

    /**
     * Per android.widget.Filter, performFiltering runs on a worker thread and publishResults on
     * the UI thread. The list travels between them in FilterResults.values.
     */
    class SearchFilterClass(datas: List<SearchFilter>, adapter: AdvancedSearchAdapter): Filter(){

        var filedata = datas
        var adapter = adapter
        var filterData = emptyList<SearchFilter>()
        /**
         * filterData is reset first, so each query starts from the full source list. An empty
         * query keeps every row, because every string contains the empty string. For example, "DA"
         * keeps a row "Updated", since the match ignores case.
         */
        override fun performFiltering(filterstring: CharSequence?): FilterResults {
            val charsearch = filterstring.toString().trim()
            val fData = FilterResults()
            filterData = emptyList()
            if (charsearch.length >= 0) {
                for ( row in filedata){
                    if(row is SearchFilter.SearchHeader){

                        if(row.headerName.contains(charsearch, true)) {
                            // copy() makes a new data-class instance, so the adapter shows copies
                            // rather than the fragment's source objects.
                            filterData = filterData + row.copy()
                        }
                    }
                    else if(row is SearchFilter.searchHolderHelper){
                        if(row.SearchString.contains(charsearch, true)) {
                            filterData = filterData + row.copy()
                        }
                    }
                }
                fData.count = filterData.size
                fData.values = filterData
            }
            return fData

        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

            // When nothing matches, the adapter shows an empty list. A null results
            // throws.
            if(results!!.values != null) {
                adapter.clearAndAdditems(results.values as List<SearchFilter>)
            }
        }
    }
}
