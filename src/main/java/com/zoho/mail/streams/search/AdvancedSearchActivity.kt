/*
 * Keeps two bundles: scope, the caller's unchanged copy, and the fragment's own arguments.
 * applyFilters rebuilds the fragment's arguments from scope, then overwrites them filter by
 * filter. The dialogs report picks through the FilterListener methods, which keep at most one
 * entry per filter id before calling applyFilters. That rebuild also redraws the chips and reruns
 * the last submitted query. searchGroup runs only on submit, and only when the network is
 * available.
 */
package com.zoho.mail.streams.search

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import app.feeds.search.FilterListener
import app.feeds.search.GroupSearchFragment
import app.ui.NetworkUtils
import com.google.android.material.snackbar.Snackbar
import com.zoho.mail.streams.R

/**
 * Search with filters. Started by SearchActivity and ProfileActivity with the "search" bundle of
 * the screen it searches (groupid, actiontype, entityType). The query goes to GroupSearchFragment;
 * the filters picked in FilterListDialog narrow the same searchStreams request: a group changes
 * groupId, a type changes entityType. Each filter shows as a chip; tapping a chip removes it.
 */
class AdvancedSearchActivity : AppCompatActivity(), FilterListener, SearchView.OnQueryTextListener {

    private lateinit var resultsFragment: GroupSearchFragment
    private lateinit var searchView: SearchView
    private lateinit var chips: LinearLayout
    private lateinit var scope: Bundle
    /**
     * Kept in pick order; when two entries write the same argument, the later one wins in
     * applyFilters.
     */
    private val selectedFilters = ArrayList<SearchFilter>()
    /**
     * The last query submitted while online; it stays empty until then, so applyFilters starts no
     * search.
     */
    private var query = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_search)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        toolbar.setNavigationOnClickListener { finish() }

        // The caller's scope is kept apart, so removing a filter restores it.
        scope = Bundle(intent.getBundleExtra("search") ?: Bundle())
        // A separate copy, so edits to the fragment's arguments never reach scope.
        val args = Bundle(scope)
        args.putString("search", "")
        // Uses the same default as applyFilters, so both paths agree when the caller gives no
        // actiontype.
        if (args.getString("actiontype") == null) {
            args.putString("actiontype", "viewSelfData")
        }
        resultsFragment = GroupSearchFragment.newInstance(args, -1)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, resultsFragment).commitNow()

        searchView = findViewById(R.id.advance_search)
        searchView.setIconifiedByDefault(false)
        searchView.queryHint = getString(R.string.search)
        searchView.setOnQueryTextListener(this)
        chips = findViewById(R.id.filter_chips)

        findViewById<View>(R.id.group_filter).setOnClickListener {
            // The dialog gets this activity as its listener and reports back through the
            // FilterListener methods below.
            FilterListDialog.newInstance(groupHolder(), "searchlist", this).show(supportFragmentManager, "FilterListDialog")
        }
        findViewById<View>(R.id.more_filters).setOnClickListener {
            FilterListDialog.newInstanceWithList(arrayListOf(typeFilter()), "filterlist", this, filterHolder())
                .show(supportFragmentManager, "FilterListDialog")
        }
    }

    private fun groupHolder() = SearchFilter.searchHolderHelper(0, getString(R.string.search_in_group), GROUP_HOLDER, true, "groupId")

    private fun filterHolder() = SearchFilter.searchHolderHelper(0, getString(R.string.search_filters), FILTER_HOLDER, false, "filter")

    private fun typeFilter(): SearchFilter.FilterClass {
        val filter = SearchFilter.FilterClass(TYPE_FILTER, getString(R.string.search_type), FILTER_HOLDER, false, "entityType")
        filter.listmap = linkedMapOf(
            "1" to getString(R.string.mail), "2" to getString(R.string.notes), "3" to getString(R.string.tasks),
            "4" to getString(R.string.events), "6" to getString(R.string.status), "10" to getString(R.string.bookmark)
        )
        return filter
    }

    override fun addFilter(value: Any) {
        updateFilter(value)
    }

    override fun updateFilter(value: Any) {
        if (value !is SearchFilter) return
        // Drops any entry with the same id first; for example, two picks with equal ids leave one
        // chip, the newer one.
        selectedFilters.removeAll { filterId(it) == filterId(value) }
        selectedFilters.add(value)
        applyFilters()
    }

    override fun removeFilter(filterId: String) {
        // Ids are compared as text, so "4001" matches an id of 4001. Nothing is rebuilt when no
        // entry matched.
        if (selectedFilters.removeAll { filterId(it).toString() == filterId }) {
            applyFilters()
        }
    }

    override fun getSelectedFilters(): List<Any> = selectedFilters

    /**
     * Any other SearchFilter type gets -1, so such filters share one slot and replace each other.
     */
    private fun filterId(filter: SearchFilter): Int = when (filter) {
        is SearchFilter.FilterClass -> filter.id
        is SearchFilter.searchHolderHelper -> filter.id
        else -> -1
    }

    /** Puts the scope back into the fragment's arguments, lays the filters over it and searches again. */
    private fun applyFilters() {
        val args = resultsFragment.requireArguments()
        // Resets to scope first, so the override of a filter removed since the last call is gone.
        args.putString("groupid", scope.getString("groupid"))
        args.putString("actiontype", scope.getString("actiontype") ?: "viewSelfData")
        // Falls back to -1 when the caller set no entity type.
        args.putInt("entityType", scope.getInt("entityType", -1))
        chips.removeAllViews()
        for (filter in selectedFilters) {
            val chip = layoutInflater.inflate(R.layout.search_filter_chip, chips, false) as TextView
            when (filter) {
                is SearchFilter.searchHolderHelper -> {
                    // A group filter's hint becomes the group id, and the action type switches to
                    // viewGroupData.
                    args.putString("groupid", filter.hint)
                    args.putString("actiontype", "viewGroupData")
                    chip.text = filter.description
                }
                is SearchFilter.FilterClass -> {
                    // subtitle must be an integer string: "3" sets entityType 3, while a
                    // non-numeric value throws NumberFormatException.
                    args.putInt("entityType", filter.subtitle.toInt())
                    chip.text = filter.displayText
                }
            }
            chip.setOnClickListener {
                // A one-time holder can be picked again once its chip is gone.
                if (filter is SearchFilter.searchHolderHelper) filter.enabled = true
                // removeFilter calls applyFilters, which clears and redraws every chip, this one
                // included.
                removeFilter(filterId(filter).toString())
            }
            chips.addView(chip)
        }
        chips.visibility = if (selectedFilters.isEmpty()) View.GONE else View.VISIBLE
        if (query.isNotEmpty()) {
            // Reruns the last query with the new arguments; with no query yet, searchGroup is not
            // called.
            onQueryTextSubmit(query)
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        resultsFragment.setSearchQuery(newText)
        // Returning false leaves the SearchView's own handling in place.
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        if (NetworkUtils.isNetworkAvailable()) {
            // The query is stored only when online, so an offline submit keeps the earlier query
            // for applyFilters.
            this.query = query
            resultsFragment.setSearchQuery(query)
            resultsFragment.resetViews()
            resultsFragment.enableRefresh()
            // Reads groupid from the fragment's arguments, where a group filter may have replaced
            // the caller's.
            resultsFragment.searchGroup(resultsFragment.requireArguments().getString("groupid"), false, query)
            searchView.clearFocus()
        } else {
            Snackbar.make(findViewById(R.id.fragment_container), R.string.noInternet, Snackbar.LENGTH_SHORT).show()
        }
        return false
    }

    companion object {
        const val GROUP_HOLDER = 4001
        const val FILTER_HOLDER = 6001
        const val TYPE_FILTER = 1232
    }
}
