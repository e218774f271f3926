/*
 * Shows the search filters passed to create in a bottom sheet and keeps the caller told as filters
 * are removed. create stores the list in the fragment arguments and sets the SelectedListListener.
 * onCreateView inflates the layout and calls loadFilters, which reads the list back and gives it
 * to FilterAdapter. Each FilterViewHolder reports clicks to the sheet through
 * AdapterListener.onAdapterClick, which edits dataList, refreshes the adapter and tells
 * selectListener about every filter it drops. The adapter closes the sheet once it holds no items,
 * and Clear All reports the whole list before emptying it.
 */
package com.zoho.mail.streams.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.SelectedListListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.mail.streams.R
import com.zoho.mail.streams.listener.AdapterListener

class SearchFilterSheet : BottomSheetDialogFragment(), AdapterListener {
    /**
     * Filled by loadFilters from the arguments. The adapter is given this same list object, so
     * removals made here also change what the adapter shows.
     */
    private lateinit var dataList: java.util.ArrayList<SearchFilter>
    private lateinit var selectListener: SelectedListListener

    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FilterAdapter
    lateinit var clearAllText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (after a rotation) has no selectListener to report to, so
        // it closes.
        if (!::selectListener.isInitialized) {
            dismiss()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.item_search, container, false)
            recyclerView = view.findViewById(R.id.listRecycle)
            clearAllText = view.findViewById(R.id.clearAll)
            recyclerView.layoutManager = LinearLayoutManager(context)
            // Must run after recyclerView is assigned, because loadFilters sets
            // recyclerView.adapter.
            loadFilters()
        clearAllText.setOnClickListener { onClearClicked(it) }
            return view
        }

    @SuppressLint("NotifyDataSetChanged")
    private fun onClearClicked(view: View?) {
        // The listener receives dataList itself, and the next line empties that same object. A
        // listener that keeps the reference will later find it empty.
        selectListener.onClearAll(dataList)
        dataList.clear()
        // With the now-empty list, updateData already calls dismiss before the call below.
        adapter.updateData(dataList)
        dismiss()
    }

    /**
     * If arguments is null, nothing is set, and dataList and adapter stay uninitialized. Reading
     * them later throws UninitializedPropertyAccessException. A missing key makes the !! throw.
     */
    fun loadFilters() {
        arguments?.let {
            dataList = it.getParcelableArrayList<SearchFilter>("arg_param_filter")!!
            adapter = FilterAdapter(dataList, this)
            recyclerView.adapter = adapter
        }
    }

    /**
     * An inner class, so updateData can call the sheet's dismiss.
     */
    private inner class FilterAdapter(
        mItemCount: java.util.ArrayList<SearchFilter>,
        adapterListeners: AdapterListener
    ) :
        RecyclerView.Adapter<FilterViewHolder>() {

        private val sourceItems: java.util.ArrayList<SearchFilter> = mItemCount
        private var displayItems: java.util.ArrayList<SearchFilter> = mItemCount
        private var listener = adapterListeners

        override fun getItemCount() = displayItems.size

        @SuppressLint("NotifyDataSetChanged")
        fun updateData(newdata: List<Any>) {
            displayItems = java.util.ArrayList()

            // The cast needs an ArrayList, and any other List throws ClassCastException. Every
            // caller in this class passes dataList.
            displayItems = newdata as java.util.ArrayList<SearchFilter>
            notifyDataSetChanged()
            // Removing the last filter therefore closes the sheet.
            if(newdata.size==0){
                dismiss()
            }
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.bind(displayItems,position,listener)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return FilterViewHolder(inflater,parent)
        }

    }

    inner class FilterViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.select_filter_holder, parent, false)) {

        private val nameView: TextView = itemView.findViewById(R.id.filter_name)
        private val textView: TextView = itemView.findViewById(R.id.filter_text)
        private val removeButton: ImageButton = itemView.findViewById(R.id.filter_remove)

        @SuppressLint("NotifyDataSetChanged")
        fun bind(
            dropDownList: java.util.ArrayList<SearchFilter>,
            position: Int,
            adapterListener: AdapterListener
        ) {
            val spCont = dropDownList[position]
            if (spCont is SearchFilter.searchHolderHelper) {
                val holderHelper = spCont
                var text = holderHelper.SearchString
                if (holderHelper.parentid == 1004) {
                    text = "Filter by: $text"
                }
                nameView.text = text
                // Shows a shortened copy: a description longer than 15 chars becomes 12 chars plus
                // "..." (15 chars). The stored item and the list passed to listeners keep the full
                // text.
                var description = holderHelper.description
                if (description.length > 15) {
                    description = description.substring(0, 12) + "..."
                }
                textView.text = description
            } else if (spCont is SearchFilter.FilterClass) {
                val filterCont = spCont
                nameView.text = filterCont.filterName
                filterCont.displayText?.let {
                    textView.text = filterCont.displayText
                }
            }
            //removing from filterlist
            removeButton.setOnClickListener { onRemoveClicked(adapterListener,position,dropDownList,it) }
            // Reports a click on the whole item
            itemView.setOnClickListener { onItemClicked(adapterListener,position,dropDownList,it) }
        }

        private fun onRemoveClicked(
            adapterListener: AdapterListener,
            position: Int,
            dropDownList: java.util.ArrayList<SearchFilter>,
            view: View?
        ) {
            // "FilterRemove" goes in both secondaryItem and itemStatus, but onAdapterClick chooses
            // its branch by itemStatus alone. The position is the one captured when bind ran.
            adapterListener.onAdapterClick(removeButton, position, dropDownList[position], "FilterRemove", "FilterRemove")
        }

        private fun onItemClicked(
            adapterListener: AdapterListener,
            position: Int,
            dropDownList: java.util.ArrayList<SearchFilter>,
            view: View?
        ) {
            // Uses the same position capture as the remove button, with "Filterlist" as the
            // status.
            adapterListener.onAdapterClick(itemView, position, dropDownList[position], "Filterlist", "Filterlist")
        }
    }

    /**
     * The sheet is its own AdapterListener, and it ignores view and secondaryItem.
     */
    override fun onAdapterClick(
        view: View,
        position: Int,
        item: Any,
        secondaryItem: Any,
        itemStatus: String
    ) {
        when (itemStatus) {
            "Filterlist" -> {
                // Selecting a filter item has no effect here
                if (item is SearchFilter.FilterClass) {
            }
            }
            "FilterRemove" -> {
                // The clicked entry is removed by position before any of its children are searched
                // for. For example, take [helper id 5, filter parentId 5, filter parentId 7] with
                // position 0. The helper goes first, the loop then drops and reports the parentId
                // 5 filter, and the list ends as [filter parentId 7].
                dataList.removeAt(position)
                // list names the same object as dataList, so the loop below edits dataList
                // directly.
                val list = dataList
                if (item is SearchFilter.searchHolderHelper) {
                    // Drops every FilterClass whose parentId equals the removed helper's id. Each
                    // removal restarts the scan from the start, so the loop ends only after a full
                    // pass with no match.
                    var iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val spCont = iterator.next()
                        if (spCont is SearchFilter.searchHolderHelper) {
                        } else {
                            if (spCont is SearchFilter.FilterClass) {
                                val cont = spCont
                                if (cont.parentId == item.id) {
                                    list.remove(cont)
                                    selectListener.onFilterRemoved(cont)
                                    // The list changed, so start over with a fresh iterator
                                    iterator = list.iterator()
                                }
                            }
                        }
                    }
                }
                // The adapter shares this list, and the call closes the sheet if nothing is left.
                adapter.updateData(list)
                // The removed item is reported last, after any child filters the loop reported.
                // The cast throws if item is not a SearchFilter.
                selectListener.onFilterRemoved(item as SearchFilter)
            }
        }
    }

    companion object {

        fun create(
            itemCount: java.util.ArrayList<SearchFilter>,
            selectedListListener: SelectedListListener
        ): SearchFilterSheet {
            val sheet = SearchFilterSheet()
            val bundle = Bundle().apply {
                // Stored under the same key that loadFilters reads back.
                putParcelableArrayList("arg_param_filter", itemCount)
            }
            sheet.arguments = bundle
            // selectListener is not stored in the arguments, so the sheet must be built through
            // create; one the system recreates without it closes in onCreate.
            sheet.selectListener = selectedListListener
            return sheet
        }
    }

}
