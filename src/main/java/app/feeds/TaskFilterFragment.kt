/*
 * Turns the user's choice of task filter into a Bundle of query keys and a display name, using the
 * fragment arguments "groupid", "current_item", "state" and "catID". onCreateView inflates the
 * layout and sets whether the archived option shows. It then calls setupDefaultFilter to build an
 * in-progress bundle, and setupRadioGroup to attach the change listener. Each later selection runs
 * onRadioChecked, which logs an analytics event and replaces both the bundle and filterName.
 * Callers read the result through getBundle and getFilterName, which only work once onCreateView
 * has run.
 */
package app.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import app.files.SSOManager
import app.ui.AnalyticsTracker
import com.zoho.zennonix.analytics.TaskFilterEvents
import com.zoho.mail.streams.R
import streams.preference.StreamsPrefs

class TaskFilterFragment : Fragment() {


    /**
     * Bound in onCreateView, so touching it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var radioGroup: RadioGroup
    /**
     * Its visibility is set once in onCreateView and never changed by later selections.
     */
    private lateinit var archivedTasksRadioButton: RadioButton
    /**
     * Holds the current filter query. It is replaced by a new Bundle on each rebuild rather than
     * edited, and getBundle hands out this same object.
     */
    private lateinit var bundle: Bundle
    /**
     * Display name matching the bundle. A checked id that matches no branch leaves the previous
     * name in place.
     */
    private lateinit var filterName: String

    companion object {
        /**
         * The args become the fragment arguments that every rebuild reads. "groupid" must be
         * present because the radio branches dereference it with !!.
         */
        fun newInstance(args: Bundle): TaskFilterFragment {

            val fragment = TaskFilterFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupRadioGroup() {
        // Checking inProgress before the listener is attached means this initial check does not
        // call onRadioChecked. The default bundle from setupDefaultFilter stays as it is.
        radioGroup.check(R.id.inProgress)
        radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            run {
                // Forwards every selection change, which rebuilds the whole bundle from the
                // arguments each time.
                onRadioChecked(radioGroup, checkedId)
            }
        }
    }

    private fun onRadioChecked(radioGroup: RadioGroup, checkedId: Int) {
        // A fresh Bundle keeps keys from the previous choice, such as "priority", "mode" or
        // "status", out of the new query.
        bundle = Bundle()
        val currentUser = SSOManager.currentUser
        val labelIdForMyTasks: String

        // The label is set only when the filter's group is the signed-in user's own zuid.
        // Bundle.getInt returns 0 for a missing "current_item", so a missing value picks
        // "createdbyme".
        labelIdForMyTasks = if(arguments?.getString("groupid")==currentUser?.zuid){
            when (arguments?.getInt("current_item")) {
                0 -> {
                    "createdbyme"
                }


                4 -> {
                    "personaltasks"
                }
                else -> {
                    ""
                }
            }
        }
        else{
            ""
        }

        // This key is put before the when, so it is present even if no branch matches.
        bundle.putString("labelIdForMyTasks", labelIdForMyTasks)
        val analyticsTracker = AnalyticsTracker.instance

        // Each branch adds "actiontype", "state", "view", "groupid" and "catID" to the bundle,
        // plus one branch-specific key. A checked id outside these cases, such as -1 after
        // clearCheck, leaves only labelIdForMyTasks in the bundle.
        when (checkedId) {
            R.id.inProgress -> {
                analyticsTracker.trackEvent(TaskFilterEvents.inProgress)
                // This test compares against the zuid in StreamsPrefs ignoring case. That differs
                // from the exact SSOManager comparison used for labelIdForMyTasks. It throws
                // NullPointerException when "groupid" is absent.
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                // With a category, in-progress uses the "getGroupTasks" view here. The default
                // filter uses "getTasksByCategoryStatus" for the same case.
                if (arguments?.getString("catID") != null) {
                    bundle.putString("view", "getGroupTasks")
                } else bundle.putString("view", "getTasksByStatus")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                bundle.putString("status", "2")
                filterName = resources.getString(R.string.inProgress)
            }

            R.id.completed -> {
                analyticsTracker.trackEvent(TaskFilterEvents.completed)
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                if (arguments?.getString("catID") != null) {
                    bundle.putString("view", "getGroupTasks")
                } else bundle.putString("view", "getTasksByStatus")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                bundle.putString("status", "3")
                filterName = resources.getString(R.string.completed)
            }

            R.id.archivedTasks -> {
                analyticsTracker.trackEvent(TaskFilterEvents.archived)
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                // Archived uses a fixed view whether or not a category is set, and adds no status
                // key.
                bundle.putString("view", "getArchivedTasks")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                filterName = resources.getString(R.string.archived_tasks)
            }

            R.id.ascending -> {
                analyticsTracker.trackEvent(TaskFilterEvents.ascending)
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                bundle.putString("view", "getTasksSortedByDueDate")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                // Ascending and descending bundles differ only in this flag: "true" here and
                // "false" in the descending branch.
                bundle.putString("isPrevForTaskFilter", "true")
                filterName = resources.getString(R.string.ascending)
            }

            R.id.descending -> {
                analyticsTracker.trackEvent(TaskFilterEvents.descending)
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                bundle.putString("view", "getTasksSortedByDueDate")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                bundle.putString("isPrevForTaskFilter", "false")
                filterName = resources.getString(R.string.descending)
            }

            R.id.high -> {
                analyticsTracker.trackEvent(TaskFilterEvents.high)
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                bundle.putString("view", "getTasksByPriority")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                // The priority branches share one view and differ only in the value put here: 2, 3
                // or 4.
                bundle.putString("priority", "2")
                filterName = resources.getString(R.string.high)
            }

            R.id.medium -> {
                analyticsTracker.trackEvent(TaskFilterEvents.medium)
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                bundle.putString("view", "getTasksByPriority")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                bundle.putString("priority", "3")
                filterName = resources.getString(R.string.medium)
            }

            R.id.low -> {
                analyticsTracker.trackEvent(TaskFilterEvents.high)
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                bundle.putString("view", "getTasksByPriority")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                bundle.putString("priority", "4")
                filterName = resources.getString(R.string.low)
            }

            R.id.delayedTasks -> {
                analyticsTracker.trackEvent(TaskFilterEvents.delayed)
                if (arguments?.getString("groupid")!!.equals(StreamsPrefs.getInstance().getZuid(), ignoreCase = true)) {
                    bundle.putString("actiontype", "viewSelfData")
                } else bundle.putString("actiontype", "viewGroupData")
                bundle.putString("state", arguments?.getString("state"))
                bundle.putString("view", "getTasksSortedByDueDate")
                bundle.putString("groupid", arguments?.getString("groupid"))
                bundle.putString("catID", arguments?.getString("catID"))
                // Delayed reuses the due-date view with the ascending flag and adds "mode" to set
                // it apart.
                bundle.putString("mode", "delayed")
                bundle.putString("isPrevForTaskFilter", "true")
                filterName = resources.getString(R.string.delayed_tasks)
            }
        }
        // The field already refers to this bundle, so the setter stores the same object again.
        setBundle(bundle)
    }

    /**
     * Returns the live object, so any change a caller makes to it changes the fragment's current
     * filter.
     */
    fun getBundle(): Bundle {
        return bundle
    }

    fun getFilterName(): String {
        return filterName
    }

    /**
     * Runs from onCreateView before the listener exists. This makes sure bundle and filterName
     * hold an in-progress query before any selection is made.
     */
    fun setupDefaultFilter() {
        bundle = Bundle()
        // Unlike onRadioChecked, current_item values other than 0 and 4 also yield "personaltasks"
        // here instead of an empty string.
        val labelIdForMyTasks: String = if(arguments?.getString("groupid")==SSOManager.currentUser?.zuid){
            when (arguments?.getInt("current_item")) {
                0 ->{"createdbyme"}
                else -> {"personaltasks"}
            }
        }
        else ""
        bundle.putString("labelIdForMyTasks",labelIdForMyTasks )
        // Unlike the inProgress branch of onRadioChecked, this bundle has no "actiontype" key.
        bundle.putString("state", arguments?.getString("state"))
        if (arguments?.getString("catID") != null) {
            bundle.putString("view", "getTasksByCategoryStatus")
        } else bundle.putString("view", "getTasksByStatus")
        bundle.putString("groupid", arguments?.getString("groupid"))
        bundle.putString("catID", arguments?.getString("catID"))
        // Matches the inProgress status value, so the default and an explicit in-progress
        // selection ask for the same status.
        bundle.putString("status", "2")
        filterName = resources.getString(R.string.inProgress)
        setBundle(bundle)
    }

    /**
     * Callers can replace the bundle that getBundle returns. The next selection change overwrites
     * it again.
     */
    fun setBundle(bundle: Bundle) {
        this.bundle = bundle
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.z_task_filter_view, container, false)
        radioGroup = view.findViewById(R.id.radioGroup)
        archivedTasksRadioButton = view.findViewById(R.id.archivedTasks)
        // Archived is hidden only when "current_item" is 0, or missing, and the group is the
        // signed-in user's zuid. For example, current_item 0 with another group's id keeps it
        // visible.
        if(arguments?.getInt("current_item")==0){
            if (arguments?.getString("groupid") == SSOManager.currentUser?.zuid) {
                /*When filter is called from my tasks*/
                archivedTasksRadioButton.visibility = View.GONE
            } else {
                archivedTasksRadioButton.visibility = View.VISIBLE
            }
        } else {
            archivedTasksRadioButton.visibility = View.VISIBLE
        }

        // This runs after the checks above, so any non-empty "catID" hides archived whatever they
        // decided.
        if(!arguments?.getString("catID").isNullOrEmpty()){
            archivedTasksRadioButton.visibility = View.GONE
        }
        // The default bundle is built before the listener is set up. Reversing these calls would
        // still leave the in-progress default, because check runs before the listener is attached.
        setupDefaultFilter()
        setupRadioGroup()
        return view
    }
}
