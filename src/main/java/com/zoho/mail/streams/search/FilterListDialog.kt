/*
 * Shows a bottom-sheet picker for search filters and reports the user's choice back through a
 * FilterListener. The "arg_param3" argument chooses the first screen: "filterlist" shows the
 * top-level filter rows built from a passed list, and "searchlist" opens a contact or group picker
 * for a search holder. Row view holders send every click back into onAdapterClick with a type
 * string. That call either swaps the RecyclerView to a sub-option list, a contact or group list or
 * a date picker, or fills in the chosen filter and hands it to the listener, which closes the
 * sheet. navigationState records the current screen so the toolbar back arrow knows whether to
 * return to the top list or to dismiss.
 */
package com.zoho.mail.streams.search

import android.app.SearchManager
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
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
import app.response.StreamsApi2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.mail.streams.R
import com.zoho.mail.streams.common.dialog.DialogActionView
import app.feeds.search.FilterListener
import com.zoho.mail.streams.listener.AdapterListener
import app.files.Logger2
import app.feed.Contact
import app.feed.Group2
import com.zoho.mail.streams.db.model.ContactMembers
import app.events2.DateTimeDialog
import streams.preference.EncryptedPrefs
import app.feed3.GroupRepository
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as the AdapterListener for every adapter it creates and as the query listener of its own
 * SearchView, so all row clicks and search submits end up in this class.
 */
class FilterListDialog : BottomSheetDialogFragment(), AdapterListener, SearchView.OnQueryTextListener {

    /**
     * lateinit and assigned only when getFilterItems returns a non-empty list, so it is still
     * uninitialized if the first filter list was empty.
     */
    private lateinit var filterAdapter: FilterAdapter
    private lateinit var filterSubAdapter: FilterSubAdapter
    /**
     * Nullable because only one of the contact or group adapters may exist; filterItems checks
     * each before filtering.
     */
    private var contactAdapter: ContactAdapter? = null
    private var groupAdapter: GroupListAdapter? = null
    /**
     * Set only on the "filterlist" path; getFilterItems and showFilterList read it, so they need
     * that path to have run first.
     */
    private lateinit var dataList: ArrayList<SearchFilter>
    /**
     * The holder passed in the arguments; its SearchString is the toolbar title of the top list,
     * and for "searchlist" its id picks the picker.
     */
    private lateinit var searchHolder: SearchFilter.searchHolderHelper
    private lateinit var searchView: SearchView
    private lateinit var toolbar: Toolbar
    private lateinit var userRecycle: RecyclerView
    private lateinit var toolbarText: TextView
    private lateinit var noData: TextView
    /**
     * Set directly by the factory methods rather than through the Bundle, so it is not restored
     * when the system recreates the fragment from its arguments; every use dereferences it with
     * !!.
     */
    var filterListener: FilterListener? = null
    private var dateDialog: DateTimeDialog? = null
    /**
     * The last date picked, reused to seed the next picker; null until the first picker opens,
     * which fills it with the current time.
     */
    private var selectedDate: Date? = null
    /**
     * Stays 0 in this class and is only passed on to DateTimeDialog as "date_time_duration".
     */
    private var dateDuration: Int = 0
    /**
     * Loaded from StreamsApi2 each time a contact list is shown; allContacts copies it as the
     * source for ContactFilter.
     */
    private var contacts: ArrayList<Contact> = arrayListOf()
    /**
     * Readable from outside but written only here, by showUserList; GroupFilter searches this
     * list.
     */
    var groups : ArrayList<Group2> = arrayListOf()
        private set
    // Which screen the toolbar's back arrow returns to
    private var navigationState = "backtoFragment"



    /**
     * Argument keys: ARG_PARAM1 holds the filter list, ARG_PARAM2 the search holder, ARG_PARAM3
     * the mode string read by handleArguments.
     */
    companion object Factory {
        private const val ARG_PARAM1 = "arg_param1"
        private const val ARG_PARAM2 = "arg_param2"
        private const val ARG_PARAM3 = "arg_param3"


        /**
         * Stores no list under ARG_PARAM1, so it fits the "searchlist" mode; "filterlist" would
         * fail on the !! in handleArguments.
         */
        fun newInstance(itemval: SearchFilter.searchHolderHelper, itemInfo: String, listeners: FilterListener): FilterListDialog {
            val b = FilterListDialog()
            val bundle = Bundle()
            bundle.putParcelable(ARG_PARAM2, itemval)
            bundle.putString(ARG_PARAM3, itemInfo)
            b.filterListener = listeners
            b.arguments = bundle
            return b
        }

        /**
         * Stores the filter list as well, which the "filterlist" mode needs for its top-level
         * rows.
         */
        fun newInstanceWithList(
            itemvalList: ArrayList<SearchFilter>,
            itemInfo: String,
            listeners: FilterListener,
            itemval: SearchFilter.searchHolderHelper
        ): FilterListDialog {
            val b = FilterListDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList(ARG_PARAM1, itemvalList)
            bundle.putParcelable(ARG_PARAM2, itemval)
            bundle.putString(ARG_PARAM3, itemInfo)
            b.filterListener = listeners
            b.arguments = bundle
            return b
        }
    }

    /**
     * Binds every view first and only then calls handleArguments, because that method writes to
     * these views. It then wires the back arrow to navigationState.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_item_list_dialog, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        searchView = view.findViewById(R.id.advance_search)
        // The search field stays hidden until a contact or group list is shown.
        searchView.visibility = View.GONE
        toolbarText = view.findViewById(R.id.toolbar_text)
        toolbarText.visibility = View.VISIBLE
        userRecycle = view.findViewById(R.id.listUserRecycle)
        userRecycle.layoutManager = LinearLayoutManager(context)
        noData = view.findViewById(R.id.info_text)
        

        // Must run after all findViewById calls above; it sets visibility and adapters on those
        // views.
        handleArguments()


        // Any exception while setting up the toolbar icon or click listener is swallowed, which
        // leaves the sheet without back navigation but still showing.
        try {
            toolbar.setNavigationIcon(R.drawable.arrow_back)
            toolbar.setNavigationOnClickListener {

                // "FilterSubTofilter" rebuilds the top filter list in place, while the other two
                // states close the sheet. For example, after a sub-list has fully slid in, back
                // returns to the filter rows, and a second back dismisses.
                when(navigationState){
                    "backtoFragment"-> {
                        dismiss()
                    }
                    "FilterSubTofilter" -> {
                        toolbarText.visibility = View.VISIBLE
                        showFilterList()
                    }
                    "usertoFilter" -> {
                        dismiss()
                    }
                }

            }
        }
        catch (e: Exception) {
        }
        return view
    }



    /**
     * Uses the mode string to pick the first screen. A missing argument Bundle or any other mode
     * value leaves the RecyclerView with no adapter.
     */
    fun handleArguments() {
        val arguments = arguments
        if (arguments != null) {
            val profileString = arguments?.getString(ARG_PARAM3)
            if (profileString == "filterlist") {
                userRecycle.visibility = View.VISIBLE
                searchView.visibility = View.GONE
                toolbarText.visibility = View.VISIBLE
                val parcelable = arguments.getParcelableArrayList<SearchFilter>(ARG_PARAM1)
                // Throws if the list was not put in the Bundle, which only newInstanceWithList
                // does.
                this.dataList = parcelable!!

                searchHolder = arguments.getParcelable(ARG_PARAM2)!!
                toolbarText.text = searchHolder.SearchString

                // Hidden single-time filters are dropped here. With nothing left, no adapter is
                // attached and the list stays empty.
                val filterItems = getFilterItems()
                if (filterItems.isNotEmpty()) {
                    filterAdapter = FilterAdapter(filterItems as ArrayList<SearchFilter.FilterClass>, this, searchHolder)
                    userRecycle.adapter = filterAdapter
                }
            }
            else if (profileString == "searchlist") {
                searchView.visibility = View.GONE
                toolbarText.visibility = View.VISIBLE
                searchHolder = arguments.getParcelable(ARG_PARAM2)!!
                // Ids 3001–3004, 7001 and 7010 open the contact picker, 4001 opens the group
                // picker (showUserList checks for 4001), and any other id shows nothing.
                when (searchHolder.id) {
                    3001, 3002, 3003, 3004 -> {
                        showUserList(searchHolder)
                    }
                    4001 -> {
                        showUserList(searchHolder)
                    }

                    7001, 7010 -> {
                        showUserList(searchHolder)
                    }

                }

            }
        }
    }

    /**
     * Called from the animation-end callback in showUserList, so the field is configured only once
     * the list has slid in. It uses activity!! and context!!, so it must run while the fragment is
     * attached.
     */
    fun setupSearchView() {

        val searchIcon = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp)
        searchIcon.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)


        val searchManager = activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // Takes the searchable configuration from the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
        searchView.setIconifiedByDefault(true)

        // Expands the view right away so the text field shows instead of the collapsed search
        // icon, then takes focus.
        searchView.onActionViewExpanded()
        searchView.requestFocus()
        searchView.setOnQueryTextListener(this)
        searchView.queryHint = this.resources.getString(R.string.search)


        // Despite its name this is the query text view (search_src_text), which the reflection
        // calls below act on.
        val searchPlateId = searchView.findViewById<View>(R.id.search_src_text)
        // Prefix the hint with a search icon sized to the hint text
        try {
            // Three leading spaces give room for the icon; the span at index 1 to 2 replaces only
            // the middle space, leaving a space on each side of it before the hint word.
            val builder = SpannableStringBuilder("   ")
            builder.append(getString(R.string.search))

            val drawable = resources.getDrawable(R.drawable.ic_search_white_24dp)
            drawable.setColorFilter(resources.getColor(R.color.grey_more), PorterDuff.Mode.MULTIPLY)


            // Any failure in this block is caught and printed, and the plain hint set through
            // queryHint stays in place.
            val method = SearchView.SearchAutoComplete::class.java.getMethod("getTextSize")
            if (searchPlateId != null && method != null) {
                val textSize = method.invoke(searchPlateId) as Float
                // The icon is 1.25 times the text size; for example, 40px text gives a 50 by 50
                // pixel icon.
                val size = (textSize * 1.25).toInt()
                drawable.setBounds(0, 0, size, size)
                builder.setSpan(ImageSpan(drawable), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val setQueryHint = SearchView.SearchAutoComplete::class.java.getMethod("setHint", CharSequence::class.java)
            setQueryHint.invoke(searchPlateId, builder)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Swaps the clear button's image and tints it with the primary color.
        val searchClearId = searchView.findViewById<View>(R.id.search_close_btn) as ImageView

        searchClearId.setImageResource(R.drawable.close_main)
        searchClearId.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)

        val autoComplete = searchView.findViewById<View>(R.id.search_src_text) as EditText
        // The cursor drawable is only reachable through reflection
        try {
            // Writes the private TextView field by reflection; if the platform denies access, the
            // exception is printed and the default cursor stays.
            val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes.set(autoComplete, R.drawable.search_cursor)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Black text and a dark grey hint keep the query readable on the sheet's background.
        autoComplete.isCursorVisible = true
        autoComplete.setTextColor(ContextCompat.getColor(context!!, android.R.color.black))
        autoComplete.setHintTextColor(ContextCompat.getColor(context!!, android.R.color.darker_gray))

    }

    /**
     * Central click handler for all row types. The type string tells which holder sent the click,
     * and target is the filter or holder that a contact or group pick applies to.
     */
    override fun onAdapterClick(
        view: View,
        position: Int,
        value: Any,
        target: Any,
        type: String
    ) {

        // Sent by FilterViewHolder; value is the tapped top-level filter.
        if(type == "Filterlist") {
          if(value is SearchFilter.FilterClass){
              val b = value
              val f = b.id
              // The filter id picks the next step: open a sub-list, a contact list or a date
              // picker, or apply the filter at once.
              when (f) {
                  1221 -> {
                      showFilterSubList(b)
                  }
                  // Adds the filter directly with addFilter; applySimpleFilter then only hides
                  // single-time filters and closes, without calling updateFilter.
                  1223 -> {
                      b.displayText = b.filterName
                      filterListener!!.addFilter(value)
                      applySimpleFilter(b)
                  }
                  1231 -> {
                      showUserList(value)
                  }
                  1232, 1233, 1235 -> {
                      showFilterSubList(b)
                  }
                  // These ids apply with a fixed subtitle of "true" instead of a chosen value.
                  1234, 1236 -> {
                      b.displayText = b.filterName
                      b.subtitle = "true"
                      applyFilter(b)
                  }
                  1238, 1239 -> showDateTimePicker(b)

                  1241, 1242, 1243 -> {
                      showUserList(value)
                  }
                  1244, 1245 -> showDateTimePicker(b)

                  12310, 12311 -> {
                      b.displayText = b.filterName
                      b.subtitle = "true"
                      applyFilter(b)
                  }
                  else -> {
                      // Any other id applies only when its parentId is 6002 or 7006. In that case
                      // the filter name fills hint, title and description of the shared holder,
                      // and the holder is applied. Other parentIds do nothing.
                      when (b.parentId) {

                          6002, 7006 -> {
                              searchHolder.hint = b.filterName
                              searchHolder.title = b.filterName
                              searchHolder.description = b.filterName
                              applyFilter(searchHolder)
                          }
                      }

                  }
              }
          }

        }
        else if(type == "FilterSublist" ){
            // Sent by FilterSubViewHolder, which has already set subtitle and displayText from the
            // chosen row.
            val b = value as SearchFilter.FilterClass
            if(b.id == 5003){
                (target as SearchFilter.searchHolderHelper).enabled = false
            }
            // Passes the sub-filter to the listener and closes the sheet.
            applyFilter(b)
        }
        else if(type == "UserList" ){
            // Sent by MemberViewHolder; target is the filterObject the contact or group adapter
            // was built with.
            if(target is SearchFilter.FilterClass){
                val b = target
                if(value is Contact){
                    b.displayText = value.emailId
                    // A contact usually supplies its key as the value. For ids 1241, 1242 and 1243
                    // the email is used instead; for example, picking a contact for 1242 sets
                    // subtitle to that contact's emailId.
                    var userId = value.key
                    if (b.id == 1241 || b.id == 1242 || b.id == 1243){
                        userId = value.emailId
                    }
                    b.subtitle = userId
                }
                else if(value is Group2){
                    // A group shows its title and supplies its groupId as the value.
                    b.displayText = value.title
                    b.subtitle = value.groupId
                }


                applyFilter(b)
            }
            else if(target is SearchFilter.searchHolderHelper){
                val b = target
                // Holders marked one-time are disabled once used, so they are not offered again.
                if (b.isOnetimeShow) {
                     b.enabled = false
                }
                if(value is Contact){
                    // The holder's own searchKey becomes the title, the picked id goes into hint,
                    // and the display name goes into description.
                    b.title = b.searchKey
                    b.hint = value.key
                    b.description = value.firstName
                } else if(value is Group2){
                    b.title = b.searchKey
                    b.hint = value.groupId
                    b.description = value.title
                }

                // Reports the holder and closes, the same steps as applyFilter for a holder, with
                // the one-time check done above.
                filterListener!!.updateFilter(b)
                 dismiss()
            }
        }
    }




    /**
     * Switches the list to a contact or group picker for value. A holder with id 4001 gets groups,
     * any other holder gets contacts, and a FilterClass gets contacts with back navigation leading
     * to the filter list.
     */
    fun showUserList(value: Any){
        // By default back closes the sheet; the FilterClass branch below overrides this so back
        // returns to the filter rows.
        navigationState = "usertoFilter"
        searchView.visibility = View.VISIBLE
        toolbarText.visibility = View.GONE
        userRecycle.visibility = View.VISIBLE
        val set = AnimationUtils.loadAnimation(context, R.anim.slide_right_center)
        userRecycle.startAnimation(set)
        // The search field is configured only after the slide-in animation ends.
        set.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(anim: Animation) {}

            override fun onAnimationRepeat(anim: Animation) {}

            override fun onAnimationEnd(anim: Animation) {
                setupSearchView()
            }
        })


        var adapter1 : RecyclerView.Adapter<*>? = null
        if(value is SearchFilter.searchHolderHelper) {
            Logger2.logDebug("Advanced Search", ":::::::: searchHolderHelper")
            if(value.id == 4001){
                Logger2.logDebug("Advanced Search", ":::::::: IN_GROUP")
                // Groups are loaded in the order stored in EncryptedPrefs; the cast needs the
                // repository to return an ArrayList.
                groups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.getGroupsOrder()) as ArrayList<Group2>
                Logger2.logDebug("grouplistcount", groups.size.toString())
                groupAdapter = GroupListAdapter(groups as ArrayList<Any>, this, value)
                adapter1 = groupAdapter as GroupListAdapter

            } else {
                Logger2.logDebug("Advanced Search", ":::::::: IN_GROUP ELSE "+StreamsApi2.getInstance())
                // Contacts come from the StreamsApi2 singleton each time, so the list reflects its
                // current members.
                contacts = StreamsApi2.getInstance().contactMembers
                for(contact in contacts) {
                    if (contact is Contact) {
                        Logger2.logDebug("ContactMembers :::::::", contact.emailId + " ------------ " + contact.lastName)
                    }
                }
                contactAdapter = ContactAdapter(contacts as ArrayList<Any>, this, value)
                adapter1 = contactAdapter as ContactAdapter
            }
        }
        else  {
            // Coming from a filter row, back should return to the filter list instead of closing.
            navigationState = "FilterSubTofilter"
            Logger2.logDebug("Advanced Search", ":::::::: ELSE")
            contacts = StreamsApi2.getInstance().contactMembers
            contactAdapter = ContactAdapter(contacts as ArrayList<Any>, this, value)
            adapter1 = contactAdapter as ContactAdapter
        }

        // Replaces whatever list was shown; adapter1 stays null only if neither branch set it,
        // which the branches above rule out.
        userRecycle.adapter = adapter1

    }






    /**
     * Filtering runs only when the query is submitted, not on each keystroke.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        filterItems(query!!)
        return true
    }

    /**
     * Returning false lets SearchView handle text changes in its default way; typing alone does
     * not filter.
     */
    override fun onQueryTextChange(query: String?): Boolean {

        return false
    }

    /**
     * Keeps only FilterClass entries from dataList and skips single-time ones that are disabled.
     * For example, an entry with isSingletimeShow true and enabled false is left out.
     * applySimpleFilter and FilterSubViewHolder clear enabled, so used entries disappear the next
     * time the list is rebuilt.
     */
    fun getFilterItems() : List<SearchFilter.FilterClass>{
        var list : List<SearchFilter.FilterClass> = emptyList()
        for(searchFilter in dataList){
            if(searchFilter is SearchFilter.FilterClass) {

                if (searchFilter.isSingletimeShow) {
                        if (!searchFilter.enabled) {
                            continue
                    }
                }
               list = list.plus(searchFilter)
            }
        }
        if (list.isNotEmpty()) {
            list = list as ArrayList<SearchFilter.FilterClass>
        }
        return list
    }
    /**
     * Does nothing unless a picker is on screen. Both adapters are filtered when both exist, since
     * each keeps its last instance after the list is swapped.
     */
    fun filterItems(searchText: String) {
        if (searchView!!.visibility == View.VISIBLE) {
            if (contactAdapter != null) {
                contactAdapter!!.filter.filter(searchText.lowercase())
            }
            if(groupAdapter != null){
                groupAdapter!!.filter.filter(searchText.lowercase())
            }
        }

    }

    /**
     * Opens a DateTimeDialog seeded with the last picked date, or with now on first use.
     */
    private fun showDateTimePicker(b: SearchFilter.FilterClass) {

        val activity = activity
        val manager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val cal = Calendar.getInstance()
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance()?.time
        }
        cal.setTime(Date(selectedDate?.time!!))
        dateDialog = DateTimeDialog()
        // On confirm, the result is read from DateTimeDialog's static selectedDate and
        // selectedDateText. The date is stored for the next picker, the text is used as both
        // display text and value, and the filter is applied, which also closes this sheet.
        dateDialog!!.setActionListener(object : DialogActionView.ActionListener {
            override fun onPositive() {
                val sdfr: Format = SimpleDateFormat("dd/MM/yyyy")
                sdfr.format(dateDialog!!.selectedTimeMillis)
                dateDialog!!.dismiss()
                selectedDate = Date(DateTimeDialog.selectedDate.time)
                dateDialog!!.dismiss()
                b.displayText = DateTimeDialog.selectedDateText
                b.subtitle = DateTimeDialog.selectedDateText
                applyFilter(b)

            }

            override fun onNegative() {
                dateDialog!!.dismiss()

            }

            override fun onNeutral() {

            }
        })
        // Assumes DateTimeDialog creates its argument Bundle in its constructor; the value -1 for
        // "date_or_time" is passed through unchanged.
        dateDialog!!.arguments!!.putLong("date_time_long", selectedDate?.time!!)
        dateDialog!!.arguments!!.putInt("date_time_duration", dateDuration)
        dateDialog!!.arguments!!.putInt("date_or_time", -1)
        // Shown with the child fragment manager, so the picker belongs to this sheet.
        dateDialog!!.show(childFragmentManager, "DateTimeDialog")

    }



    /**
     * Reports the filter and closes the sheet without changing its enabled flag.
     */
    fun applyFilter(value : SearchFilter.FilterClass){
        filterListener!!.updateFilter(value)
            dismiss()

    }

    /**
     * Disables one-time holders before reporting, so they are not offered again.
     */
    fun applyFilter(value : SearchFilter.searchHolderHelper){
        if(value.isOnetimeShow) {
            value.enabled = false
        }
        filterListener!!.updateFilter(value)
        dismiss()

    }

    /**
     * Calls no listener; the caller has already added the filter with addFilter. It only hides
     * single-time filters and closes.
     */
    fun applySimpleFilter(value : SearchFilter.FilterClass){

        if (value.isSingletimeShow) {
            value.enabled = false
        }

        dismiss()
    }


    /**
     * Shows the options of one filter. navigationState changes only when the slide animation ends,
     * so a back tap during the slide still uses the old state.
     */
    fun showFilterSubList(value: SearchFilter.FilterClass) {
        searchView.visibility = View.GONE
        toolbarText.text = value.filterName
        userRecycle.visibility = View.VISIBLE
        filterSubAdapter = FilterSubAdapter(value,this)
        userRecycle.adapter = filterSubAdapter
        val set = AnimationUtils.loadAnimation(context, R.anim.slide_right_center)
        userRecycle.startAnimation(set)
        set.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(anim: Animation) {}

            override fun onAnimationRepeat(anim: Animation) {}

            override fun onAnimationEnd(anim: Animation) {
                navigationState = "FilterSubTofilter"
            }
        })



    }

    /**
     * Rebuilds the top list from dataList, so single-time filters used since the last build are
     * gone. If nothing is left, the previous adapter stays attached.
     */
    fun showFilterList(){

        searchView.visibility = View.GONE
        userRecycle.visibility = View.VISIBLE
        toolbarText.text = searchHolder.SearchString

        val filterItems = getFilterItems()
        if (filterItems.isNotEmpty()) {
            filterAdapter = FilterAdapter(filterItems as ArrayList<SearchFilter.FilterClass>, this, searchHolder)
            userRecycle.adapter = filterAdapter
        }
        // Needs filterAdapter to have been created at least once, either here or in
        // handleArguments.
        filterAdapter.listener = this

        val set = AnimationUtils.loadAnimation(context, R.anim.left_tocenter)
        userRecycle.startAnimation(set)
        set.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(anim: Animation) {}

            override fun onAnimationRepeat(anim: Animation) {}

            override fun onAnimationEnd(anim: Animation) {
                // Set after the slide-back ends, so the next back tap closes the sheet.
                navigationState = "backtoFragment"
            }
        })
    }




    /**
     * Shows contacts in a picker. Each row gets filterObject so a click knows which filter or
     * holder to fill, and currentItems is swapped by the filter results.
     */
    private inner class ContactAdapter
        (private val items: ArrayList<Any>, var listener: AdapterListener, var filterClass: Any) : RecyclerView.Adapter<MemberViewHolder>(),
        Filterable {
        private var currentItems: ArrayList<Any> = items
        var filterObject = filterClass
        override fun getFilter(): Filter {
            // Each call builds a new filter over a fresh copy of the contacts from allContacts.
            return ContactFilter(this@FilterListDialog.allContacts, this)
        }

        // Android runs performFiltering on a worker thread and publishResults on the UI thread. A
        // contact matches when the lowercased query is contained in its email (if present), first
        // name or last name. An empty query matches every contact, because any string contains "".
        inner class ContactFilter(private val datas: List<Contact>, private val adapter: ContactAdapter) : Filter() {
            private var filtered: List<Contact> = emptyList()

            override fun performFiltering(filterstring: CharSequence?): Filter.FilterResults {
                val resultString = filterstring.toString().trim()
                val results = Filter.FilterResults()
                if (resultString.length >= 0) {
                    val resultString = resultString.lowercase()

                    for (contact in datas) {
                        var matched = false
                        if (contact.emailId != null && contact.emailId.lowercase().contains(resultString)) {
                            matched = true
                        }
                        if (!matched) {
                            // Names are checked only if the email did not match, so each contact
                            // is added at most once per pass.
                            if (contact.firstName.lowercase().contains(resultString) || contact.lastName.lowercase().contains(resultString)) {
                                matched = true
                            }
                        }
                        if(matched) {
                            Logger2.logDebug("Filter matching :::::::", contact.emailId + " ----->>>>>"+ resultString+"<<<<<<<-------" + " " + contact.firstName)
                            filtered = filtered.plus(contact)
                        }
                    }
                    results.count = filtered.size
                    results.values = filtered
                }
                return results
            }

            /**
             * Hides the no-data text first. With no matches, the list is cleared and a message is
             * shown instead.
             */
            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                this@FilterListDialog.noData.visibility = View.GONE
                if (results!!.count > 0) {
                    this.adapter.updateData(results.values as List<Contact>)
                } else {
                    this.adapter.showNoContacts()
                }
            }

        }

        override fun getItemCount() = this.currentItems.size
        // Replaces the shown rows with the filter results and redraws everything; the list passed
        // in must be an ArrayList for the cast.
        fun updateData(newos: List<Any>) {
            this.currentItems = ArrayList()
            this.currentItems =newos as ArrayList<Any>
            notifyDataSetChanged()
        }

        // Empties the list and shows the fixed "no contacts" message in the shared info text.
        fun showNoContacts() {
            this.currentItems = arrayListOf()
            this.notifyDataSetChanged()
            this@FilterListDialog.noData.text = "No contacts available for this search."
            this@FilterListDialog.noData.visibility = View.VISIBLE
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            holder.bind(currentItems, position, listener, filterObject)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return MemberViewHolder(inflater, parent)
        }
    }


    /**
     * Same design as ContactAdapter but for groups: filtering matches only on the title and
     * searches the dialog's groups list.
     */
    private inner class GroupListAdapter
    (private val items: ArrayList<Any>, var listener: AdapterListener, var filterClass: Any) : RecyclerView.Adapter<MemberViewHolder>(),
        Filterable {
        private var currentItems: ArrayList<Any> = items
        var filterObject = filterClass
        override fun getFilter(): Filter {
            return GroupFilter(groups, this)
        }

        inner class GroupFilter(private val datas: List<Group2>, private val adapter: GroupListAdapter) : Filter() {
            private var filtered: List<Group2> = emptyList()

            override fun performFiltering(filterstring: CharSequence?): Filter.FilterResults {
                // Cleared at the start of each run so matches from an earlier query do not carry
                // over.
                filtered = emptyList()
                val resultString = filterstring.toString().trim()
                val results = Filter.FilterResults()
                if (resultString.length >= 0) {
                    val resultString = resultString.lowercase()

                    for (group in datas) {
                        var matched = false
                        Logger2.logDebug("Filter matching :::::::", group.title + " ----->>>>>"+ resultString)
                        // Case-insensitive substring match on the title; for example, "dev"
                        // matches a group titled "Android Devs".
                        if (group.title.lowercase().contains(resultString)) {
                            matched = true
                        }

                        if(matched) {
                            Logger2.logDebug("Filter matching :::::::", group.title + " ----->>>>>"+ resultString)
                            filtered = filtered.plus(group)
                        }
                    }
                    results.count = filtered.size
                    results.values = filtered
                }
                return results
            }

            /**
             * Works like the contact version, but shows the groups message when nothing matches.
             */
            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                this@FilterListDialog.noData.visibility = View.GONE
                if (results!!.count > 0) {
                    this.adapter.updateData(results.values as List<Group2>)
                } else {
                    this.adapter.showNoGroups()
                }
            }

        }

        override fun getItemCount() = this.currentItems.size
        fun updateData(newos: List<Any>) {
            this.currentItems = ArrayList()
            this.currentItems =newos as ArrayList<Any>
            notifyDataSetChanged()
        }

        fun showNoGroups() {
            this.currentItems = arrayListOf()
            this.notifyDataSetChanged()
            this@FilterListDialog.noData.text = "No Groups available for this search."
            this@FilterListDialog.noData.visibility = View.VISIBLE
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            holder.bind(currentItems, position, listener, filterObject)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return MemberViewHolder(inflater, parent)
        }
    }

    /**
     * Returns a new list on each read, so filtering works on a copy and never changes contacts.
     */
    val allContacts: List<Contact>
        get() {
            val contactList: MutableList<Contact> = ArrayList()
            contactList.addAll(contacts)
            Logger2.logDebug("user", contactList.toString())
            for(contact in contactList){
                if(contact is Contact) {
                    Logger2.logDebug("ContactMembers :::::::", contact.emailId +" ------------ " + contact.lastName)
                }
            }

            return contactList
        }


    // Adapter for filter
    private inner class FilterAdapter(private val items: ArrayList<SearchFilter.FilterClass>, adapterListener: AdapterListener,
                                      searchHolder: SearchFilter.searchHolderHelper
    ) : RecyclerView.Adapter<FilterViewHolder>() {
        /**
         * Starts empty but is replaced in init by the list passed in.
         */
        private var visibleItems: ArrayList<SearchFilter.FilterClass> = arrayListOf()
        var listener: AdapterListener
        var searchHolder : SearchFilter.searchHolderHelper

        init {
            visibleItems = items
            listener = adapterListener
            this.searchHolder = searchHolder
        }


        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.bind(visibleItems, position, listener, searchHolder)
        }

        override fun getItemCount() = this.visibleItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return FilterViewHolder(inflater, parent)
        }
    }


    /**
     * One top-level filter row. countView works as a tick that marks filters already selected, and
     * arrowView marks rows that open a further list.
     */
    inner class FilterViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.filter_xml, parent, false)) {
        private var memberName: TextView = itemView.findViewById(R.id.member_name)
        private val arrowView: ImageView = itemView.findViewById(R.id.subfilter_down_arrow)
        private val countView: TextView = itemView.findViewById(R.id.task_count3)

        fun bind(dropDownList: ArrayList<SearchFilter.FilterClass>, position: Int, adapterListeners: AdapterListener,
                 value : SearchFilter.searchHolderHelper
        ) {
            memberName.text = dropDownList[position].filterName
            countView.visibility = View.INVISIBLE
            arrowView.visibility = View.GONE

            // The tick shows only for ids 1234, 1236, 1238, 1239 and 1210 whose id is among the
            // listener's selected filters. Rows with other ids never show it when bound.
            for (searchFilter in filterListener!!.getSelectedFilters()) {
                if(searchFilter is SearchFilter.FilterClass){
                    val b = searchFilter
                    Logger2.logDebug("Matching filter","FilterClass : " + b.filterSearchKey+" :::: ")
                    if (b.id == dropDownList[position].id) {
                        if(dropDownList[position].id == 1234 || dropDownList[position].id == 1236 || dropDownList[position].id == 1238
                                || dropDownList[position].id == 1239 || dropDownList[position].id == 1210
                        ) {
                            countView.visibility = View.VISIBLE
                        }
                    }

                }
            }
            // Ids 1231, 1232 and 1233 show the arrow because they open a contact list or a
            // sub-list.
            if(dropDownList[position].id == 1231 || dropDownList[position].id == 1232
                    || dropDownList[position].id == 1233) {
                arrowView.visibility = View.VISIBLE
            }
            // A ticked row is toggled off and removed by its id as a string, with no further click
            // handling. An unticked row is ticked at once for ids 1234, 1236 and 1210, and the
            // click is then forwarded with type "Filterlist".
            itemView.setOnClickListener {
                    if (countView.visibility == View.VISIBLE) {
                        countView.visibility = View.INVISIBLE
                        filterListener!!.removeFilter(dropDownList[position].id.toString())
                    }
                    else {
                        if(dropDownList[position].id == 1234 || dropDownList[position].id == 1236
                                || dropDownList[position].id == 1210
                        ) {
                            countView.visibility = View.VISIBLE
                        }
                        adapterListeners.onAdapterClick(itemView, position, dropDownList[position], "Filterlist", "Filterlist")
                    }

                }

        }
    }


    // Adapter for filter
    private inner class FilterSubAdapter(private val filterClass: SearchFilter.FilterClass, adapterListener: AdapterListener)
        : RecyclerView.Adapter<FilterSubViewHolder>() {
        /**
         * The single filter whose listmap entries become the rows.
         */
        private var items: SearchFilter.FilterClass = filterClass
        var listener: AdapterListener


        init {
            items = filterClass
            listener = adapterListener
        }


        override fun onBindViewHolder(holder: FilterSubViewHolder, position: Int) {
            holder.bind(items, position, listener)
        }

        /**
         * One row per listmap entry.
         */
        override fun getItemCount() = this.items.listmap.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterSubViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return FilterSubViewHolder(inflater, parent)
        }

    }


    /**
     * One sub-option row. Its tick shows when a selected filter's displayText equals this row's
     * text.
     */
    inner class FilterSubViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.filter_xml, parent, false)) {
        private var memberName: TextView = itemView.findViewById(R.id.member_name)
        private val countView: TextView = itemView.findViewById(R.id.task_count3)

        fun bind(dropDownList: SearchFilter.FilterClass, position: Int, adapterListenerfilter: AdapterListener) {

            // Sub-options are picked by position over listmap's keys, so the map's iteration order
            // must stay the same between getItemCount and bind. The key becomes the row tag, and
            // later the filter subtitle; the value is the text shown.
            val key = dropDownList.listmap.keys.elementAt(position)

            memberName.text = dropDownList.listmap[key]
            memberName.tag = key
            countView.visibility = View.INVISIBLE
            val selectedFilters = filterListener!!.getSelectedFilters()
            Logger2.logDebug("Selected filters size", "filters size: "+selectedFilters.size.toString())
            for (searchFilter in selectedFilters) {
                if(searchFilter is SearchFilter.FilterClass){
                    val b = searchFilter
                    Logger2.logDebug("Matching filter","FilterClass : " + b.displayText+" :::: "+dropDownList.listmap[key])
                    if (b.displayText == dropDownList.listmap[key]) {
                        countView.visibility = View.VISIBLE
                    }
                }
            }
            // Tapping a ticked row clears the tick and removes the filter by its id. Otherwise the
            // row key becomes the subtitle and its text the displayText; for example, with listmap
            // entries k0→"X" and k1→"Y", tapping position 1 sets subtitle "k1" and displayText
            // "Y".
            itemView.setOnClickListener {
                if (countView.visibility == View.VISIBLE) {
                    countView.visibility = View.INVISIBLE
                    filterListener!!.removeFilter(dropDownList.id.toString())

                } else {
                    countView.visibility = View.VISIBLE
                    dropDownList.subtitle = memberName.tag.toString()
                    Logger2.logDebug("filtersearchvalue", dropDownList.subtitle)
                    Logger2.logDebug("filtersearchkey", dropDownList.filterSearchKey)
                    Logger2.logDebug("filter id", dropDownList.id.toString())

                    dropDownList.displayText = memberName.text.toString()
                    // Marks the filter disabled, which getFilterItems uses to hide it if it is
                    // single-time.
                    dropDownList.enabled = false
                    // Removes any earlier choice stored under this filter's id before the new
                    // choice is reported through onAdapterClick.
                    filterListener!!.removeFilter(dropDownList.id.toString())
                     adapterListenerfilter.onAdapterClick(itemView, position, dropDownList, "FilterSublist",
                            "FilterSublist")

                }

            }

        }

    }


    /**
     * Row for a contact or group in the pickers. Contacts show their first name and groups their
     * title; any other item type leaves the text unchanged.
     */
    inner class MemberViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_item_list_dialog_item, parent, false)) {
        private val nameView: TextView = itemView.findViewById(R.id.member_name)

        fun bind(dropDownList: ArrayList<Any>, position: Int, adapterListener: AdapterListener, filterObject: Any) {
            val o = dropDownList[position]
            if (o is Contact) {
                nameView.text = o.firstName
            } else if (o is Group2) {
                nameView.text = o.title
            }
            itemView.setOnClickListener {
                // filterObject is passed as the target so onAdapterClick knows which filter or holder
                // gets the picked contact or group.
                adapterListener.onAdapterClick(itemView, position, dropDownList[position], filterObject, "UserList")
            }

        }
    }

}
