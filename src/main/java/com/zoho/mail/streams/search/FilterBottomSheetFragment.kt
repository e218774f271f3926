/*
 * Shows a bottom sheet for choosing advanced-search filters. One RecyclerView switches between the
 * filter list, one filter's sub-options, and a searchable list of contacts or groups.
 * loadBundleArgs picks the first screen from the arguments set by newInstance. Every row click
 * goes through onAdapterClick, which either opens another list or a date picker, or fills in the
 * chosen value and hands the filter to FilterBottomSheetListener before dismissing. isBackText
 * tracks the current screen so that the toolbar back arrow either dismisses or returns to the
 * filter list.
 */
package com.zoho.mail.streams.search

import android.app.SearchManager
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.mail.streams.Debug
import com.zoho.mail.streams.R
import com.zoho.mail.streams.api.ZStreamsAPI
import com.zoho.mail.streams.common.dialog.DialogActionView
import com.zoho.mail.streams.compose.events.DateTimeDialog
import com.zoho.mail.streams.db.model.ContactMembers
import com.zoho.mail.streams.db.model.Groups
import com.zoho.mail.streams.listener.AdapterListener
import com.zoho.mail.streams.loader.GroupsLoader
import com.zoho.mail.streams.preference.ZStreamsPref
import com.zoho.mail.streams.search.SearchFilter.FilterClass
import com.zoho.mail.streams.search.SearchFilter.searchHolderHelper
import java.lang.reflect.InvocationTargetException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Argument keys for the filter bottom sheet
 */
const val ARG_PARAM1 = "arg_param1"
/**
 * loadBundleArgs and newInstance use these same strings as literals rather than through the
 * constants, so the two must stay in step.
 */
const val ARG_PARAM2 = "arg_param2"
const val ARG_PARAM3 = "arg_param3"

/**
 * Serves as the AdapterListener for every inner adapter and as searchView's query listener, so
 * every row click and typed query arrives in this fragment.
 */
class FilterBottomSheetFragment : BottomSheetDialogFragment(), AdapterListener, SearchView.OnQueryTextListener {

    /**
     * Assigned only by newInstance in this file and not stored in the arguments bundle. Every use
     * dereferences it with !!, so it must be set before any row is tapped or bound.
     */
    var listener: FilterBottomSheetListener? = null
    private lateinit var madapter: ItemAdapter
    private var filterSubRecycle: RecyclerView? = null
    private var filterRecycle: RecyclerView? = null
    private lateinit var filterSubAdapter: FilterAdapter
    private lateinit var toolbar: Toolbar
    private lateinit var toolbar_text: TextView
    private lateinit var userRecycle: RecyclerView
    /**
     * Assigned only on the "filterlist" start path; showFilterListview and filterSubToFilter read
     * it.
     */
    private lateinit var datalist: ArrayList<SearchFilter>
    private var userAdapter: UserListAdapter? = null
    private var groupAdapter: GroupsListAdapter? = null
    internal var userList: ArrayList<ContactMembers> = ArrayList<ContactMembers>()
    internal var groupsList: ArrayList<Groups> = ArrayList<Groups>()
    private lateinit var noData: TextView
    private lateinit var searchView: SearchView
    /**
     * The holder passed as arg_param2. onAdapterClick may fill in its title, hint and description
     * and return it to the listener.
     */
    private lateinit var searchholder: searchHolderHelper
    /**
     * Holds one of "backtoFragment", "FilterSubTofilter" or "usertoFilter". The screen-switching
     * methods set it, some of them only when their slide animation ends, and the toolbar back
     * arrow reads it.
     */
    private var isBackText = "backtoFragment"
    private var dialog: DateTimeDialog? = null
    /**
     * The last date picked. It is set to now the first time the picker opens and is used as the
     * picker's starting date afterwards.
     */
    private var currentTime: Date? = null
    /**
     * Stays 0 in this class; it is passed to the picker as its duration argument.
     */
    private var interval: Int = 0

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_item_list_dialog, container, false)
        toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        searchView = view.findViewById<SearchView>(R.id.advance_search)
        searchView.visibility = View.GONE
        toolbar_text = view.findViewById<TextView>(R.id.toolbar_text)
        toolbar_text.visibility = View.VISIBLE
        userRecycle = view.findViewById<RecyclerView>(R.id.listUserRecycle)
        userRecycle.layoutManager = LinearLayoutManager(context)
        noData = view.findViewById<TextView>(R.id.info_text)
        // Must run after every view above is found, because it changes their visibility and may
        // set the list adapter.
        loadBundleArgs()
        try {
            toolbar.setNavigationIcon(R.drawable.arrow_back)
            toolbar.setNavigationOnClickListener {
                // Only "FilterSubTofilter" goes back to the filter list; the other two states
                // close the sheet.
                when (isBackText) {
                    "backtoFragment" -> {
                        this.dismiss()
                    }
                    "FilterSubTofilter" -> {
                        this.toolbar_text.visibility = View.VISIBLE
                        this.filterSubToFilter()
                    }
                    "usertoFilter" -> {
                        this.dismiss()
                    }

                }


            }

        } catch (e: Exception) {

        }


        return view

    }

    /**
     * Switches the list to contacts or groups with the search box showing. A searchHolderHelper
     * with id 4001 gets groups from GroupsLoader in the stored order. Every other holder, and any
     * other object, gets the contacts from ZStreamsAPI. isBackText becomes "usertoFilter", or
     * "FilterSubTofilter" for a non-holder, so that back returns to the filter list.
     */
    fun callUserListAdapter(filterClass: Any) {
        isBackText = "usertoFilter"
        searchView.visibility = View.VISIBLE
        toolbar_text.visibility = View.GONE
        userRecycle.visibility = View.VISIBLE
        // On API 21 and above the list slides in, and searchViewBehaviour sets up the search box
        // only once the slide has ended.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_center)
            userRecycle.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    searchViewBehaviour()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        }

        if (filterClass is searchHolderHelper) {

            Log.v("Advanced Search", ":::::::: searchHolderHelper")
            if (filterClass.id == 4001) {

                Log.v("Advanced Search", ":::::::: IN_GROUP")
                groupsList = GroupsLoader.getGroups(ZStreamsPref.getInstance().groupsOrder)

                Log.v("grouplistcount", "" + groupsList.size)

                // The unchecked cast lets a single holder type show groups as well as contacts;
                // UserListHolder picks the label by runtime type.
                groupAdapter = GroupsListAdapter(groupsList as ArrayList<Any>, this, filterClass)
                userRecycle.adapter = groupAdapter

            } else {
                Log.v("Advanced Search", ":::::::: IN_GROUP ELSE " + ZStreamsAPI.getInstance())
                userList = ZStreamsAPI.getInstance().contacts

                for (contactMembers in userList) {
                    if (contactMembers !is ContactMembers)
                        continue
                    Log.v("ContactMembers :::::::", contactMembers.emailId + " ------------ " + contactMembers.fullName)
                }
                // The filter or holder goes along with the list so that each row click can return
                // it as lastData.
                userAdapter = UserListAdapter(userList as ArrayList<Any>, this, filterClass)
                userRecycle.adapter = userAdapter
            }


        } else {
            isBackText = "FilterSubTofilter"
            Log.v("Advanced Search", ":::::::: ELSE")

            userList = ZStreamsAPI.getInstance().contacts


            userAdapter = UserListAdapter(userList as ArrayList<Any>, this, filterClass)
            userRecycle.adapter = userAdapter
        }
    }

    /**
     * Returns from a sub-option list to the filter list. It rebuilds the list from datalist, so
     * single-time filters disabled by an earlier pick drop out.
     */
    fun filterSubToFilter() {
        searchView.visibility = View.GONE
        userRecycle.visibility = View.VISIBLE
        // Restores the title to the holder's own text, replacing the sub-filter name set by
        // callSubFilterAdapter.
        toolbar_text.text = searchholder.SearchString
        val filterList = showFilterListview()
        if (filterList.isNotEmpty()) {
            madapter = ItemAdapter(filterList as ArrayList<FilterClass>, this, searchholder)
            userRecycle.adapter = madapter

        }
        // madapter is read even when filterList is empty, so it must already have been assigned by
        // an earlier visit to the filter list.
        madapter.adapterListeners = this
        val animation = AnimationUtils.loadAnimation(context, R.anim.left_tocenter)
        userRecycle.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // Only after the slide ends does the back arrow dismiss the sheet again.
                isBackText = "backtoFragment"
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

    }

    /**
     * Shows the sub-options of one filter, one row for each listmap entry. Once the slide ends,
     * back returns to the filter list.
     */
    fun callSubFilterAdapter(filterClass: FilterClass) {
        searchView.visibility = View.GONE
        toolbar_text.text = filterClass.filterName
        userRecycle.visibility = View.VISIBLE
        filterSubAdapter = FilterAdapter(filterClass, this)
        userRecycle.adapter = filterSubAdapter
        val animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_center)
        userRecycle.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                isBackText = "FilterSubTofilter"
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

    }

    /**
     * Both overloads hand the chosen object to onAddFilter and then close the sheet. A null
     * listener throws before dismiss.
     */
    fun closeFilterBottomSheet(dialogSearchFilterObject: FilterClass) {
        listener!!.onAddFilter(dialogSearchFilterObject)
        dismiss()
    }

    /**
     * Takes the holder itself, used when a filter from parent 6002 or 7006 is written into
     * searchholder.
     */
    fun closeFilterBottomSheet(dialogSearchFilterObject: searchHolderHelper) {
        // A one-time holder has enabled cleared before it reaches the listener.
        if (dialogSearchFilterObject.isOnetimeShow)
            dialogSearchFilterObject.enabled = false
        listener!!.onAddFilter(dialogSearchFilterObject)
        dismiss()
    }

    /**
     * Closes without calling onAddFilter, because onAdapterClick has already sent the filter to
     * filterValue. A single-time filter is disabled, so showFilterListview leaves it out the next
     * time.
     */
    fun closeAndShowSearch(dialogSearchFilterObject: FilterClass) {
        if (dialogSearchFilterObject.isSingletimeShow) {
            dialogSearchFilterObject.enabled = false
        }
        dismiss()
    }

    /**
     * Expands and focuses searchView, makes this fragment its query listener, and styles it.
     * Reflection puts a search icon into the hint and sets a cursor drawable. Any failure there is
     * printed, and the default look stays.
     */
    fun searchViewBehaviour() {
        val back = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp)
        back.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
        // activity!! requires the fragment to be attached when the slide animation ends.
        val manager = activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(manager.getSearchableInfo(activity!!.componentName))
        searchView.setIconifiedByDefault(true)
        searchView.onActionViewExpanded()
        searchView.requestFocus()
        // From here on, every change to the query reaches onQueryTextChange and then dofilter.
        searchView.setOnQueryTextListener(this)
        searchView.queryHint = resources.getString(R.string.search)
        val textView: View? = searchView.findViewById(R.id.search_src_text)
        try {
            val cls = Class.forName("androidx.appcompat.widget.SearchView\$SearchAutoComplete")
            val spanBuilder = SpannableStringBuilder("   ") // for hint indent
            spanBuilder.append(getString(R.string.search))
            val searchIcon = resources.getDrawable(R.drawable.ic_search_white_24dp)
            searchIcon.setColorFilter(resources.getColor(R.color.grey_more), PorterDuff.Mode.MULTIPLY)
            val textSize = cls.getMethod("getTextSize")
            if (textView != null && textSize != null) {
                // The icon is a square sized to 1.25 times the text size; a text size of 40 px
                // gives a 50 px icon.
                val textSizeInt = ((textSize.invoke(textView) as Float) * 1.25).toInt()
                searchIcon.setBounds(0, 0, textSizeInt, textSizeInt)
                // The span covers index 1 to 2, replacing the middle one of the three leading
                // spaces with the icon.
                spanBuilder.setSpan(ImageSpan(searchIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val setHint = cls.getMethod("setHint", CharSequence::class.java)
            setHint.invoke(textView, spanBuilder)
        } catch (nfe: ClassNotFoundException) {
            nfe.printStackTrace()
        } catch (nsme: NoSuchMethodException) {
            nsme.printStackTrace()
        } catch (iae: IllegalAccessException) {
            iae.printStackTrace()
        } catch (ite: InvocationTargetException) {
            ite.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The close button's image is swapped and tinted to the primary colour.
        val searchIcon = searchView.findViewById(R.id.search_close_btn) as ImageView
        searchIcon.setImageResource(R.drawable.close_main)
        searchIcon.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
        val mSearchTextView = searchView.findViewById(R.id.search_src_text) as EditText

        try {
            // mCursorDrawableRes is a private TextView field. If it cannot be found or set, the
            // exception is printed and the default cursor stays.
            val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes.set(mSearchTextView, R.drawable.search_cursor) // sets a custom cursor drawable through reflection
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mSearchTextView.isCursorVisible = true
        // context!! requires the fragment to still be attached.
        mSearchTextView.setTextColor(ContextCompat.getColor(context!!, android.R.color.black))
        mSearchTextView.setHintTextColor(ContextCompat.getColor(context!!, android.R.color.darker_gray))
    }


    /**
     * A filter marked single-time is listed only while enabled is true; other filters are always
     * listed. The order of datalist is kept.
     */
    fun showFilterListview(): List<FilterClass> {
        val finalList: ArrayList<FilterClass> = ArrayList()
        for (searchFilter in datalist) {
            // Entries that are not FilterClass, such as headers or holders, never reach the filter
            // list.
            if (searchFilter !is FilterClass) continue
            if (searchFilter.isSingletimeShow) {
                if (searchFilter.enabled) {
                    finalList.add(searchFilter)
                }
            } else {
                finalList.add(searchFilter)
            }
        }
        return finalList

    }

    /**
     * One row of the filter list. A tick view (task_count3) marks a filter that is already
     * selected. A down arrow marks ids 1231 to 1233, which onAdapterClick sends on to another
     * list.
     */
    inner class ItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.filter_xml, parent, false)) {
        private var membername: TextView = itemView.findViewById(R.id.member_name)
        private val downArrowIcon: ImageView = itemView.findViewById(R.id.subfilter_down_arrow)
        private val task_count3Icon: TextView = itemView.findViewById(R.id.task_count3)

        fun bindTo(
                dropDownList: ArrayList<FilterClass>,
                position: Int, adapterListeners: AdapterListener,
                value: searchHolderHelper
        ) {
            membername.text = dropDownList[position].filterName
            task_count3Icon.visibility = View.INVISIBLE
            downArrowIcon.visibility = View.GONE

            // The tick shows only when a selected FilterClass has this row's id and that id is
            // 1234, 1236, 1238, 1239 or 1210. Rows with other ids are not ticked by this loop.
            for (obj in listener!!.getSelectedFilters()) {

                if (obj !is FilterClass)
                    continue



                Log.v("Matching filter", "FilterClass : ${obj.filterSearchKey} :::: ")

                if (obj.id == dropDownList[position].id) {
                    when (dropDownList[position].id) {
                        1234,
                        1236,
                        1238,
                        1239,
                        1210 -> {
                            task_count3Icon.visibility = View.VISIBLE
                        }
                    }
                }
            }
            when (dropDownList[position].id) {
                1231,
                1232,
                1233 -> {
                    downArrowIcon.visibility = View.VISIBLE
                }
            }


            // Tapping a ticked row clears the tick, removes the filter by id and sends no click.
            // Otherwise rows 1234, 1236 and 1210 are ticked at once, and the click goes to
            // onAdapterClick as "Filterlist".
            itemView.setOnClickListener {

                if (task_count3Icon.visibility == View.VISIBLE) {
                    task_count3Icon.visibility = View.INVISIBLE
                    listener!!.onRemoveFilter(dropDownList[position].id.toString())
                } else {
                    when (dropDownList[position].id) {
                        1234,
                        1236,
                        1210 -> {
                            task_count3Icon.visibility = View.VISIBLE
                        }
                    }
                    adapterListeners.onAdapterClick(itemView, position, dropDownList[position], "Filterlist", "Filterlist")
                }


            }
        }
    }


    /**
     * Backs the filter list. filterLIst starts as the given list and is replaced by
     * clearAndAdditems; value is handed to each bindTo.
     */
    private inner class ItemAdapter(
            private val mItemCount: ArrayList<FilterClass>,
            var adapterListeners: AdapterListener,
            value: searchHolderHelper
    ) : RecyclerView.Adapter<ItemViewHolder>() {

        internal var filterLIst = mItemCount
        var value1 = value

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ItemViewHolder(inflater, parent)

        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bindTo(filterLIst, position, adapterListeners, value1)

        }

        override fun getItemCount(): Int {
            return filterLIst.size
        }

        fun clearAndAdditems(newdata: List<FilterClass>) {
            filterLIst = ArrayList()
            // newdata must be an ArrayList at runtime, or this cast throws ClassCastException.
            filterLIst = newdata as ArrayList<FilterClass>
            notifyDataSetChanged()
        }
    }

    /**
     * Lists the entries of one FilterClass's listmap. The row count is the map size, and rows
     * follow the map's key order.
     */
    private inner class FilterAdapter(
            private val mItemCount: FilterClass,
            adapterListeners: AdapterListener) : RecyclerView.Adapter<FilterViewHolder>() {

        internal var filterObject = mItemCount
        var adapterListenerFilter: AdapterListener

        init {
            adapterListenerFilter = adapterListeners
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return FilterViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.bindTo(filterObject, position, adapterListenerFilter)
        }

        override fun getItemCount(): Int {
            return filterObject.listmap.size
        }

        fun clearAndAdditems(newdata: FilterClass) {
            filterObject = newdata
            notifyDataSetChanged()
        }


    }

    inner class FilterViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.filter_xml, parent, false)) {
        private var membername: TextView = itemView.findViewById(R.id.member_name)
        private val task_count3Icon: TextView = itemView.findViewById(R.id.task_count3)

        fun bindTo(
                dropDownList: FilterClass,
                position: Int,
                adapterListenerfilter: AdapterListener) {

            // The keys are copied to a list on every bind so that position can index them. The
            // label is the map value, and the key is kept in the tag for the click. For example,
            // with listmap {"a" to "Today", "b" to "Week"}, position 1 shows "Week" with tag "b".
            val keys = dropDownList.listmap.keys.toMutableList()
            membername.text = dropDownList.listmap[keys[position]]
            membername.tag = keys[position]
            task_count3Icon.visibility = View.INVISIBLE
            // Read again on every bind, so ticks follow whatever the listener currently holds.
            val selectedFilters = listener!!.getSelectedFilters()

            Log.v("Selected filters size", "filters size: ${selectedFilters.size}")
            for (obj in selectedFilters) {
                if (obj !is FilterClass)
                    continue

                Log.v("Matching filter", "FilterClass : ${obj.displayText} :::: ${dropDownList.listmap[keys[position]].toString()}")
                // A row counts as selected when a selected filter's displayText equals this
                // row's label.
                if (obj.displayText == dropDownList.listmap[keys[position]]) {
                    task_count3Icon.visibility = View.VISIBLE
                }
            }
            itemView.setOnClickListener {
                if (task_count3Icon.visibility == View.VISIBLE) {
                    task_count3Icon.visibility = View.INVISIBLE
                    // Untick removes by the parent filter's id, since every sub-option shares it.
                    listener!!.onRemoveFilter(dropDownList.id.toString())
                } else {
                    // An unticked tap stores the key as subtitle and the label as displayText. It
                    // first removes any earlier value for the same filter id, then reports
                    // "FilterSublist", which returns the filter to the listener.
                    task_count3Icon.visibility = View.VISIBLE
                    dropDownList.subtitle = membername.tag.toString()
                    Log.v("filtersearchvalue", dropDownList.subtitle)
                    Log.v("filtersearchkey", dropDownList.filterSearchKey)
                    Log.v("filter id", dropDownList.id.toString())
                    dropDownList.displayText = membername.text.toString()
                    // enabled is cleared on the chosen filter, which keeps a single-time filter
                    // out of showFilterListview afterwards.
                    dropDownList.enabled = false
                    listener!!.onRemoveFilter(dropDownList.id.toString())
                    adapterListenerfilter.onAdapterClick(itemView, position, dropDownList, "FilterSublist", "FilterSublist")
                }

            }
        }
    }

    /**
     * Shows contacts or groups through UserListHolder. filterObject is the filter or holder that
     * the pick is for, and it is returned with every click. Filtering reads orginalDAta, a copy of
     * the contacts.
     */
    private inner class UserListAdapter(
            private val mItemCount: ArrayList<Any>,
            adapterListeners: AdapterListener, private val filterClass: Any
    ) : RecyclerView.Adapter<UserListHolder>(), Filterable {
        internal var dropDownLists = mItemCount
        var adapterListener: AdapterListener
        internal var filterObject = filterClass

        init {
            adapterListener = adapterListeners
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserListHolder {
            val inflater = LayoutInflater.from(parent.context)
            return UserListHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: UserListHolder, position: Int) {
            holder.bindTo(dropDownLists, position, adapterListener, filterObject)
        }

        override fun getItemCount(): Int {
            return dropDownLists.size
        }

        fun clearAndAdditems(newdata: List<Any>) {
            dropDownLists = ArrayList()
            dropDownLists = newdata as ArrayList<Any>
            notifyDataSetChanged()
        }

        /**
         * Empties the list and shows the no-results text; publishResults hides that text again
         * before each new result.
         */
        fun showNoResult() {
            dropDownLists = ArrayList<Any>()
            notifyDataSetChanged()
            noData.text = "No contacts available for this search."
            noData.visibility = View.VISIBLE
        }

        /**
         * Built fresh on each call, so the filter always reads the current userList.
         */
        override fun getFilter(): Filter {

            val originalData = this@FilterBottomSheetFragment.orginalDAta
            return SearchFilterClass(originalData, this)
        }

        inner class SearchFilterClass(var filedata: List<ContactMembers>, var adapter: UserListAdapter) : Filter() {

            var filterData: List<ContactMembers> = emptyList()
            /**
             * A contact matches when the lower-cased query appears in its email (if it has one),
             * its display name or its full name. For example, "ann" matches the display name
             * "Planning Team".
             */
            override fun performFiltering(filterstring: CharSequence?): FilterResults {
                val filterString = filterstring.toString().trim()
                val results = Filter.FilterResults()
                if (filterString.length >= 0) {

                    val str = filterString.toString().lowercase()
                    for (contactMembers in filedata) {
                        if ((contactMembers.emailId != null && contactMembers.emailId!!.lowercase().contains(str))
                                || contactMembers.displayName.lowercase().contains(str)
                                || contactMembers.fullName.lowercase().contains(str)) {
                            Log.v("Filter matching :::::::", contactMembers.emailId + " ----->>>>>" + str + "<<<<<<<------- " + contactMembers.displayName)
                            filterData = filterData + contactMembers
                        }
                    }
                    results.count = filterData.size
                    results.values = filterData
                }
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                this@FilterBottomSheetFragment.noData.visibility = View.GONE

                // A count of 0 switches to showNoResult. Any other count replaces the shown list
                // with the matches.
                if (results!!.count > 0) {
                    adapter.clearAndAdditems(results.values as List<Any>)

                } else {
                    adapter.showNoResult()

                }
            }


        }


    }

    /**
     * Labels a row by runtime type: displayName for a contact, groupName for a group.
     */
    inner class UserListHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_item_list_dialog_item, parent, false)) {
        private var membername: TextView = itemView.findViewById(R.id.member_name)

        fun bindTo(
                dropDownList: ArrayList<Any>,
                position: Int,
                adapterListener: AdapterListener,
                filterObject: Any) {
            val obj = dropDownList[position]
            if (obj is ContactMembers)
                membername.text = obj.displayName
            else if (obj is Groups)
                membername.text = obj.groupName

            itemView.setOnClickListener {

                // Sends "UserList" with the row object as data and filterObject as lastData.
                // onAdapterClick then writes the pick into that filter or holder.
                adapterListener.onAdapterClick(itemView, position, dropDownList[position], filterObject, "UserList")

            }
        }
    }

    /**
     * Works like UserListAdapter but filters groupsList by group name, and shows a groups message
     * when nothing matches.
     */
    private inner class GroupsListAdapter(
            private val mItemCount: ArrayList<Any>,
            adapterListeners: AdapterListener, private val filterClass: Any
    ) : RecyclerView.Adapter<UserListHolder>(), Filterable {
        internal var dropDownLists = mItemCount
        var adapterListener: AdapterListener
        internal var filterObject = filterClass

        init {
            adapterListener = adapterListeners
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserListHolder {
            val inflater = LayoutInflater.from(parent.context)
            return UserListHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: UserListHolder, position: Int) {
            holder.bindTo(dropDownLists, position, adapterListener, filterObject)
        }

        override fun getItemCount(): Int {
            return dropDownLists.size
        }

        fun clearAndAdditems(newdata: List<Any>) {
            dropDownLists = ArrayList()
            dropDownLists = newdata as ArrayList<Any>
            notifyDataSetChanged()
        }

        fun showNoResult() {
            dropDownLists = ArrayList<Any>()
            notifyDataSetChanged()
            noData.text = "No Groups available for this search."
            noData.visibility = View.VISIBLE
        }

        override fun getFilter(): Filter {

            return SearchGroupFilterClass(groupsList, this)
        }

        inner class SearchGroupFilterClass(var filedata: List<Groups>, var adapter: GroupsListAdapter) : Filter() {

            var filterData: List<Groups> = emptyList()
            /**
             * A group matches when its lower-cased name contains the lower-cased query. For
             * example, "sal" matches "Sales Team".
             */
            override fun performFiltering(filterstring: CharSequence?): FilterResults {
                filterData = emptyList()
                val filterString = filterstring.toString().trim()
                val results = Filter.FilterResults()
                if (filterString.length >= 0) {

                    val str = filterString.toString().lowercase()
                    for (groups in filedata) {

                        Log.v("Filter matching :::::::", groups.groupName + " ----->>>>>" + str)
                        if (groups.groupName.lowercase().contains(str)) {
                            Log.v("Filter matching :::::::", groups.groupName + " ----->>>>>" + str)
                            filterData = filterData + groups
                        }
                    }
                    results.count = filterData.size
                    results.values = filterData
                }
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                this@FilterBottomSheetFragment.noData.visibility = View.GONE

                if (results!!.count > 0) {
                    adapter.clearAndAdditems(results.values as List<Any>)

                } else {
                    adapter.showNoResult()

                }
            }


        }


    }


    /**
     * Each read returns a new copy of userList, so filtering never changes the list it reads from.
     * The loop only logs.
     */
    val orginalDAta: List<ContactMembers>
        get() {
            val finalList = ArrayList<ContactMembers>()
            finalList.addAll(userList)
            Log.v("User List", finalList.toString())
            for (contactMembers in finalList) {
                if (contactMembers !is ContactMembers) continue
                Log.v("ContactMembers :::::::", contactMembers.emailId + " ------------ " + contactMembers.fullName)
            }

            return finalList
        }


    /**
     * Picks the first screen from arg_param3. "filterlist" needs arg_param1 and arg_param2 and
     * shows the filter list. "searchlist" needs arg_param2 and opens the contact or group list
     * only for ids 4001, 7001, 7010 and 3001 to 3004. Any other value, or a missing bundle, sets
     * no adapter.
     */
    fun loadBundleArgs() {
        val bundle = this.arguments
        if (bundle != null) {
            when (bundle.getString("arg_param3")) {
                "filterlist" -> {
                    userRecycle.visibility = View.VISIBLE
                    searchView.visibility = View.GONE
                    toolbar_text.visibility = View.VISIBLE
                    // Throws if the key is missing, because of the !!.
                    datalist = bundle.getParcelableArrayList<SearchFilter>("arg_param1")!!
                    searchholder = bundle.getParcelable<Parcelable>("arg_param2")!! as searchHolderHelper
                    toolbar_text.text = searchholder.SearchString
                    val filterList = showFilterListview()
                    // If every filter is left out, no adapter is set and madapter stays
                    // unassigned.
                    if (filterList.isNotEmpty()) {
                        madapter = ItemAdapter(filterList as ArrayList<FilterClass>, this, searchholder)
                        userRecycle.adapter = madapter

                    }
                }
                "searchlist" -> {
                    searchView.visibility = View.GONE
                    toolbar_text.visibility = View.VISIBLE
                    this.searchholder = bundle.getParcelable<Parcelable>("arg_param2")!! as searchHolderHelper

                    when (searchholder.id) {
                        4001,
                        7001,
                        7010,
                        3001,
                        3002,
                        3003,
                        3004 -> {
                            callUserListAdapter(searchholder)

                        }
                    }
                }
            }

        }
    }
    /**
     * Filters only while the search box is visible. If both adapters exist, both are filtered with
     * the same text.
     */
    fun dofilter(searchText:String){
        if(searchView.visibility == View.VISIBLE){
            if (userAdapter != null)
                userAdapter!!.filter.filter(searchText.lowercase())

            if (groupAdapter != null)
                groupAdapter!!.filter.filter(searchText.lowercase())

        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false lets SearchView handle a submit in its default way; filtering already
        // follows each keystroke.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Runs on every change, so the list tracks the query as it is typed.
        dofilter(newText!!)

        return true
    }

    /**
     * Routes every row click by its type string. "Filterlist" acts on the filter's id.
     * "FilterSublist" returns the chosen sub-option. "UserList" writes the picked contact or group
     * into the filter or holder from lastData and returns it. Each path that returns something
     * also dismisses the sheet.
     */
    override fun onAdapterClick(view: View, position: Int, value: Any, value1: Any, type: String) {

        when (type) {
            "Filterlist" -> {
                when (value) {
                    is FilterClass -> {
                        when (value.id) {
                            1231,
                            1241,
                            1242,
                            1243 -> {
                                // These ids open the contact list; the filter goes along so the
                                // pick can be written back into it.
                                callUserListAdapter(value)
                            }
                            1238,
                            1239 -> {
                                onDateTimePicker(value)
                            }

                            1234,
                            1236 -> {
                                // These ids take no further input: the label is the filter's own
                                // name, and subtitle holds the string "true".
                                value.displayText = value.filterName
                                value.subtitle = "true"

                                closeFilterBottomSheet(value)
                            }
                            1244,
                            1245 -> {
                                onDateTimePicker(value)
                            }

                            12310,
                            12311 -> {
                                value.displayText = value.filterName
                                value.subtitle = "true"

                                closeFilterBottomSheet(value)
                            }
                            1221,
                            1232,
                            1233,
                            1235 -> {
                                // These ids open their listmap as a sub-option list.
                                callSubFilterAdapter(value)
                            }
                            1223 -> {
                                value.displayText = value.filterName
                                // 1223 goes to filterValue instead of onAddFilter and then closes
                                // through closeAndShowSearch.
                                listener!!.filterValue(value)

                                closeAndShowSearch(value)

                            }


                            else -> {
                                // Ids not listed above are looked up by parent id. For 6002 and
                                // 7006 the filter name goes into searchholder's hint, title and
                                // description, and the holder is returned. Any other parent id
                                // does nothing, and the sheet stays open.
                                when (value.parentId) {
                                    6002 -> {
                                        searchholder.hint = value.filterName
                                        searchholder.title = value.filterName

                                        searchholder.description = value.filterName
                                        closeFilterBottomSheet(searchholder)
                                    }
                                    7006 -> {
                                        searchholder.hint = value.filterName
                                        searchholder.title = value.filterName

                                        searchholder.description = value.filterName
                                        closeFilterBottomSheet(searchholder)
                                    }
                                    else -> {
                                    }
                                }

                            }
                        }
                    }
                }
            }
            "FilterSublist" -> {
                val filterClass = value as FilterClass
                when (filterClass.id) {
                    5003 -> {
                        (value1 as searchHolderHelper).enabled = false
                    }

                    else ->{}
                }
                // The filter already carries the subtitle and displayText set by FilterViewHolder.
                closeFilterBottomSheet(filterClass)

            }
            "UserList" -> {
                if (value1 is FilterClass) {

                    if (value is ContactMembers) {


                        // A contact always sets its email as the label. For 1241, 1242 and 1243
                        // the email is also the value; for other ids, such as 1231, the value is
                        // the user id.
                        value1.displayText = value.emailId
                        if (value1.id == 1241 ||
                                value1.id == 1242 ||
                                value1.id == 1243) {
                            value1.subtitle = value.emailId
                        } else {
                            value1.subtitle = value.userId
                        }




                    } else if (value is Groups) {
                        // A group sets its name as the label and its id as the value.
                        value1.displayText = value.groupName
                        value1.subtitle = value.groupId
                    }

                    closeFilterBottomSheet(value1)
                } else if (value1 is searchHolderHelper) {
                    // This path closes directly rather than through closeFilterBottomSheet, and
                    // clears enabled in the same way. title is taken from searchKey, hint holds
                    // the picked id, and description the name.
                    if (value1.isOnetimeShow)
                        value1.enabled = false
                    if (value is ContactMembers) {
                        value1.title = value1.searchKey
                        value1.hint = value.userId
                        value1.description = value.displayName
                    } else if (value is Groups) {
                        value1.title = value1.searchKey

                        value1.hint = value.groupId
                        value1.description = value.groupName
                    }

                    listener!!.onAddFilter(value1)
                    dismiss()
                }


            }
        }

    }

    /**
     * Opens a date dialog that starts at the last picked date, or at now on first use. On OK,
     * DateTimeDialog.selectedYearMonthDate becomes both the filter's label and its value,
     * currentTime remembers the pick, and the sheet closes. Cancel only closes the dialog.
     */
    private fun onDateTimePicker(filterval: FilterClass) {

        val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val calendar = Calendar.getInstance()
        if (currentTime == null) {
            currentTime = Calendar.getInstance().time
        }
        calendar.timeInMillis = currentTime!!.time


        dialog = DateTimeDialog()


        dialog!!.setIActionListener(object : DialogActionView.ActionListener {

            override fun onPositive() {

                // SimpleDateFormat without a locale uses the device default. The formatted text is
                // only logged.
                val formatter = SimpleDateFormat("dd/MM/yyyy")
                val dateAndTime = formatter.format(dialog!!.dateAndTime)
                dialog!!.dismiss()
                Debug.print("Date and time after ok ==> " + dateAndTime.toString())
                // The picked date is read from DateTimeDialog's static state rather than from this
                // dialog instance.
                currentTime = Date(DateTimeDialog.selectedDAte.time)
                Debug.print("Date and time after ok  ==> " + DateTimeDialog.selectedYearMonthDate)
                Debug.print("Date and time after ok formatted ==> " + formatter.format(currentTime))
                Debug.print("Date and time after ok  currentTime ==> " + dialog!!.selectedDate)
                dialog!!.dismiss()
                filterval.displayText = DateTimeDialog.selectedYearMonthDate
                filterval.subtitle = DateTimeDialog.selectedYearMonthDate

                closeFilterBottomSheet(filterval)


            }

            override fun onNegative() {
                dialog!!.dismiss()
            }

            override fun onNeutral() {}

        })
        // These puts require DateTimeDialog to already hold an arguments bundle, or !! throws.
        // They must run before show so the dialog can read them.
        dialog!!.arguments!!.putLong("date_time_long", currentTime!!.time)
        dialog!!.arguments!!.putInt("date_time_duration", interval)
        dialog!!.arguments!!.putInt("date_or_time", -1)
        dialog!!.show(childFragmentManager, "DateTimeDialog")




    }


    /**
     * Two factories that both set the listener. The single-holder form stores no arg_param1, so it
     * suits only the "searchlist" start. The list form supplies what "filterlist" reads.
     */
    companion object {

        fun newInstance(itemval: searchHolderHelper, itemInfo: String, listeners: FilterBottomSheetListener)
                : FilterBottomSheetFragment = FilterBottomSheetFragment().apply {
            arguments = Bundle().apply {
                // The cast requires the holder to be Parcelable at runtime.
                putParcelable("arg_param2", itemval as Parcelable)
                putString("arg_param3", itemInfo)
            }
            listener = listeners
        }

        fun newInstance(itemvalList: ArrayList<SearchFilter>,
                        itemInfo: String, listeners: FilterBottomSheetListener,
                        itemval: searchHolderHelper)
                : FilterBottomSheetFragment = FilterBottomSheetFragment().apply {

            arguments = Bundle().apply {
                putParcelableArrayList("arg_param1", itemvalList)
                putParcelable("arg_param2", itemval as Parcelable)

                putString("arg_param3", itemInfo)
            }

            listener = listeners
        }
    }


}
