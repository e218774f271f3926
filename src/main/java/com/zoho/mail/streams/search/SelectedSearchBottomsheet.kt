/*
 * Shows the search filters currently applied as a list in a bottom sheet, and lets the user remove
 * one filter or all of them. newInstance puts the filters in the arguments Bundle. onCreateView
 * reads them back through loadBundleArgs, which hands that same ArrayList to ItemAdapter, so
 * datalist and the adapter's list are one object. Each row's remove button calls onAdapterClick
 * with "FilterRemove" and the row's item. The sheet reports every removed filter to the
 * SelectedListListener and closes once the list is empty.
 */
package com.zoho.mail.streams.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.mail.streams.R
import callbacks.SelectedListListener
import com.zoho.mail.streams.listener.AdapterListener
import com.zoho.mail.streams.search.SearchFilter.FilterClass
import com.zoho.mail.streams.search.SearchFilter.searchHolderHelper

/**
 * Registers itself as the AdapterListener, so its own ItemAdapter sends row clicks back here.
 */
class SelectedSearchBottomsheet : BottomSheetDialogFragment(), AdapterListener {

    lateinit var mRecyclerViews: RecyclerView
    lateinit var clearAllText: TextView
    private lateinit var madapter: ItemAdapter
    private lateinit var selctListener: SelectedListListener
    private var searchView: SearchView? = null
    /**
     * After loadBundleArgs this is the same list object the adapter draws from, so removing from
     * it also removes rows.
     */
    private lateinit var datalist: ArrayList<SearchFilter>

    companion object {
        // itemCount is the filter list to show, not a number.
        fun newInstance(
                itemCount: ArrayList<SearchFilter>,
                selectedListListener: SelectedListListener
        ): SelectedSearchBottomsheet = SelectedSearchBottomsheet().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(SEARCH_FILTER_ARG, itemCount)
            }
            // The listener is kept in a field, not in the arguments Bundle; a sheet the system
            // recreates without it closes in onCreate.
            selctListener = selectedListListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (after a rotation) has no selctListener to report to, so
        // it closes.
        if (!::selctListener.isInitialized) {
            dismiss()
        }
    }

    /**
     * The type string picks the branch; value is the item at position, and value1 is never read.
     */
    override fun onAdapterClick(view: View, position: Int, value: Any, value1: Any, type: String) {
        when (type) {
            "Filterlist" -> {
                val holder: FilterClass? = value as? FilterClass
                if (holder != null) {
                }
            }
            "FilterRemove" -> {
                // The clicked row goes first, so the loop below only scans the rest. Example:
                // removing [H(id 5), F(parent 5), F(parent 7)] at position 0 drops and reports
                // F(parent 5), leaving [F(parent 7)].
                datalist.removeAt(position)
                val list = datalist
                if (value is searchHolderHelper) {
                    var iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val filters = iterator.next()
                        if (filters !is searchHolderHelper) {
                            if (filters is FilterClass) {
                                if (filters.parentId == value.id) {
                                    list.remove(filters)
                                    selctListener.onFilterRemoved(filters)
                                    // the list changed, so start over with a fresh iterator
                                    iterator = list.iterator()
                                }
                            }

                        }
                    }
                }
                // Redraws from the trimmed list, and the adapter closes the sheet if it is empty.
                // The clicked item itself is reported after its children.
                madapter.clearAndAdditems(list)
                selctListener.onFilterRemoved(value as SearchFilter)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.item_search, container, false)
        mRecyclerViews = view.findViewById(R.id.listRecycle)
        clearAllText = view.findViewById(R.id.clearAll)
        mRecyclerViews.layoutManager = LinearLayoutManager(context)
        // Must follow the mRecyclerViews assignment, because it attaches the adapter to that view.
        loadBundleArgs()
        clearAllText.setOnClickListener {
            // The listener gets the very list that is cleared on the next line, so any reference
            // it keeps will be empty afterwards.
            selctListener.onClearAll(datalist)
            datalist.clear()
            madapter.clearAndAdditems(datalist)
            dismiss()
        }

        return view
    }

    /**
     * Needs the arguments that newInstance sets; with no arguments, datalist and madapter stay
     * uninitialized.
     */
    fun loadBundleArgs() {
        arguments?.let {
            // The !! throws if SEARCH_FILTER_ARG is absent from the Bundle.
            datalist = it.getParcelableArrayList<SearchFilter>(SEARCH_FILTER_ARG)!!
            madapter = ItemAdapter(datalist, this)
            mRecyclerViews!!.adapter = madapter
        }
    }

    private inner class ItemAdapter(private val mItemCount: ArrayList<SearchFilter>, adapterListeners: AdapterListener)
        : RecyclerView.Adapter<SelectedSearchBottomsheet.ViewHolder>() {
        var adapterListener = adapterListeners
        internal var filterLIst: ArrayList<SearchFilter> = mItemCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedSearchBottomsheet.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: SelectedSearchBottomsheet.ViewHolder, position: Int) {

            holder.bindTo(filterLIst, position, adapterListener)
        }

        override fun getItemCount() = filterLIst.size
        /**
         * Casts newdata to ArrayList<SearchFilter> and uses it as the backing list directly, then
         * redraws every row. An empty list also dismisses the whole sheet.
         */
        fun clearAndAdditems(newdata: List<Any>) {
            filterLIst = ArrayList()
            filterLIst = newdata as ArrayList<SearchFilter>
            notifyDataSetChanged()

            if (newdata.size == 0)
                dismiss()
        }

    }


    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.select_filter_holder, parent, false)) {

        private val searchFilterName: TextView = itemView.findViewById(R.id.filter_name)
        private val searchFiltertext: TextView = itemView.findViewById(R.id.filter_text)
        private val removeSearchButton: ImageButton = itemView.findViewById(R.id.filter_remove)

        /**
         * Both click handlers send dropDownList[position] with the position captured at bind time.
         */
        fun bindTo(dropDownList: ArrayList<SearchFilter>, position: Int, adapterListener: AdapterListener) {

            when (val item = dropDownList[position]) {
                is searchHolderHelper -> {
                    var text = item.SearchString
                    // A parentid of 1004 adds a "Filter by: " prefix to the shown name.
                    if (item.parentid == 1004)
                        text = "Filter by: $text"
                    searchFilterName.text = text
                    var description = item.description
                    if (description.length > 15) {
                        // Values longer than 15 characters show their first 12 plus "...", so 20
                        // characters become 15. The item itself keeps the full value.
                        description = description.substring(0, 12) + "..."
                    }
                    searchFiltertext.text = description
                }
                is FilterClass -> {
                    searchFilterName.text = item.filterName
                    // A null displayText leaves filter_text as it already was.
                    if (item.displayText != null)
                        searchFiltertext.text = item.displayText
                }
            }
            removeSearchButton.setOnClickListener {
                adapterListener.onAdapterClick(
                        removeSearchButton,
                        position,
                        dropDownList[position],
                        "FilterRemove",
                        "FilterRemove"
                )
            }

            itemView.setOnClickListener {
                adapterListener.onAdapterClick(itemView, position, dropDownList[position],"Filterlist","Filterlist")
            }
        }
    }


}
