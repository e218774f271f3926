/*
 * Builds the request parameters for a task list from the filter the user picks in a radio group,
 * and exposes them through getBundle together with a display label in filterName. When the view is
 * created, initBundle writes the default "in progress" parameters before the change listener is
 * attached. Every later selection replaces the bundle with a fresh one and logs an analytics
 * event. The arguments passed through newInstance supply current_item, state, groupid and catID,
 * and each branch copies these into the output.
 */
package com.zoho.mail.streams.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.zoho.zennonix.analytics.ZAEvents
import com.zoho.mail.jambav.util.SZennonix
import com.zoho.mail.streams.R
import com.zoho.mail.streams.activity.TaskFilterActivity
import com.zoho.mail.streams.preference.ZStreamsPref

class TaskFilterBottomSheet : Fragment() {

    /**
     * Held as the host activity type; nothing shown in this class reads or assigns it.
     */
    private var mContext: TaskFilterActivity? = null
    /**
     * Current request parameters. It is lateinit, so getBundle throws
     * UninitializedPropertyAccessException if called before onCreateView has run initBundle.
     */
    private lateinit var bundle: Bundle
    private lateinit var radioGroup: RadioGroup
    /**
     * Localized label of the active filter. It is set together with the bundle and is readable
     * only after onCreateView.
     */
    lateinit var filterName: String
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initBundle must run before setRadioGroupListener, so the default bundle exists before
        // any selection can replace it.
        val view = inflater.inflate(R.layout.z_task_filter_view, container, false)
        radioGroup = view.findViewById<View>(R.id.radioGroup) as RadioGroup
        initBundle()
        setRadioGroupListener()

        return view
    }

    /**
     * Default state, matching the "in progress" button that setRadioGroupListener checks. Every
     * value here uses safe calls, so missing arguments produce null entries or the else branches
     * instead of exceptions.
     */
    fun initBundle(){
        bundle = Bundle()
        // Null arguments take the else branch and give "mytasks". Present arguments without a
        // current_item key give 0 from getInt, and therefore "createdbyme".
        if (arguments != null && arguments?.getInt("current_item") == 0) {
            bundle.putString(
                "labelIdForMyTasks",
                "createdbyme"
            )
        } else {
            bundle.putString(
                "labelIdForMyTasks",
                "mytasks"
            )
        }
        bundle.putString("state", arguments?.getString("state"))
        // The view name depends only on whether a category id was passed. For example, catID "7"
        // gives getTasksByCategoryStatus, and no catID gives getTasksByStatus.
        if (arguments?.getString("catID") != null) {
            bundle.putString("view", "getTasksByCategoryStatus")
        } else {
            bundle.putString("view", "getTasksByStatus")
        }
        bundle.putString("groupid", arguments?.getString("groupid"))
        bundle.putString("catID", arguments?.getString("catID"))
        // "2" is the status value sent for in-progress tasks. The completed branch sends "3".
        bundle.putString("status", "2")
        // The comparison with the stored zuid ignores case. A null groupid makes the safe-call
        // result null, which is not equal to true, so it gives viewGroupData.
        bundle.putString(
            "actiontype",
            if (arguments?.getString("groupid")
                    ?.equals(ZStreamsPref.getInstance().zuid, true) == true
            ) "viewSelfData" else "viewGroupData"
        )
        // Uses resources, so the fragment must be attached to a context when this runs.
        filterName = resources.getString(R.string.inProgress)
        setBundle(bundle)
    }

    private fun setRadioGroupListener() {
        // Called before the listener is set, so checking the default button neither logs an event
        // nor rebuilds the bundle that initBundle just made.
        radioGroup.check(R.id.inProgress)
        // Each selection change rebuilds the whole parameter set. Only buttons with a branch below
        // add filter keys.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            this.bundle = Bundle()
            if (arguments != null && arguments?.getInt("current_item") == 0) {
                bundle.putString(
                    "labelIdForMyTasks",
                    "createdbyme"
                )
            } else {
                bundle.putString(
                    "labelIdForMyTasks",
                    "mytasks"
                )
            }
            // An id with no branch, such as -1 after clearCheck, leaves a bundle holding only
            // labelIdForMyTasks. In that case filterName keeps its previous value.
            when (checkedId) {
                R.id.inProgress -> {
                    SZennonix.addEvent(ZAEvents.Tasks.GroupInProgress)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    if (arguments?.getString("catID") != null) {
                        bundle.putString("view", "getTasksByCategoryStatus")
                    } else {
                        bundle.putString("view", "getTasksByStatus")
                    }
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    bundle.putString("status", "2")
                    filterName = resources.getString(R.string.inProgress)
                }
                R.id.completed -> {
                    SZennonix.addEvent(ZAEvents.Tasks.GroupCompleted)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    if (arguments?.getString("catID") != null) {
                        bundle.putString("view", "getTasksByCategoryStatus")
                    } else {
                        bundle.putString("view", "getTasksByStatus")
                    }
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    bundle.putString("status", "3")
                    filterName = resources.getString(R.string.completed)
                }
                // The priority branches all use getTasksByPriority whether or not catID is set,
                // and send no status. High, medium and low map to priority "2", "3" and "4".
                R.id.high -> {
                    SZennonix.addEvent(ZAEvents.Tasks.GroupHigh)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    bundle.putString("view", "getTasksByPriority")
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    bundle.putString("priority", "2")
                    filterName = resources.getString(R.string.high)
                }
                R.id.medium -> {
                    SZennonix.addEvent(ZAEvents.Tasks.GroupMedium)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    bundle.putString("view", "getTasksByPriority")
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    bundle.putString("priority", "3")
                    filterName = resources.getString(R.string.medium)
                }
                R.id.low -> {
                    SZennonix.addEvent(ZAEvents.Tasks.GroupLow)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    bundle.putString("view", "getTasksByPriority")
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    bundle.putString("priority", "4")
                    filterName = resources.getString(R.string.low)
                }
                // Delayed tasks reuse the due-date sort view with mode "delayed". It sets
                // isPrevForTaskFilter to "true", as the ascending branch does.
                R.id.delayedTasks -> {
                    SZennonix.addEvent(ZAEvents.Tasks.GroupDelayed)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    bundle.putString("view", "getTasksSortedByDueDate")
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    bundle.putString("mode", "delayed")
                    bundle.putString("isPrevForTaskFilter", "true")
                    filterName = resources.getString(R.string.delayed_tasks)
                }
                // Archived tasks send neither status nor priority. Only the view name and the
                // shared context keys change.
                R.id.archivedTasks -> {
                    SZennonix.addEvent(ZAEvents.Tasks.Group_Archieved)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    bundle.putString("view", "getArchivedTasks")
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    filterName = resources.getString(R.string.archived_tasks)
                }
                // Ascending and descending share the view getTasksSortedByDueDate. They differ
                // only in isPrevForTaskFilter, which is "true" here and "false" for descending.
                // Neither sets mode.
                R.id.ascending -> {
                    SZennonix.addEvent(ZAEvents.Tasks.Group_Ascending)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    bundle.putString("view", "getTasksSortedByDueDate")
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    bundle.putString("isPrevForTaskFilter", "true")
                    filterName = resources.getString(R.string.ascending)
                }
                R.id.descending -> {
                    SZennonix.addEvent(ZAEvents.Tasks.Group_Descending)
                    bundle.putString(
                        "actiontype",
                        if ((arguments?.getString("groupid")!!
                                .equals(ZStreamsPref.getInstance().zuid, true))
                        ) "viewSelfData" else "viewGroupData"
                    )
                    bundle.putString("state", arguments?.getString("state"))
                    bundle.putString("view", "getTasksSortedByDueDate")
                    bundle.putString("groupid", arguments?.getString("groupid"))
                    bundle.putString("catID", arguments?.getString("catID"))
                    bundle.putString("isPrevForTaskFilter", "false")
                    filterName = resources.getString(R.string.descending)
                }
            }
            // At this point this.bundle already refers to the new bundle, so this call reassigns
            // the same object.
            setBundle(bundle)
        }
    }

    /**
     * Returns the bundle built most recently. Each selection creates a new Bundle, so a reference
     * obtained earlier does not reflect later selections.
     */
    fun getBundle(): Bundle {
        return bundle
    }

    fun setBundle(bundle: Bundle) {
        this.bundle = bundle
    }

    companion object {
        /**
         * The args become the fragment arguments that initBundle and the listener read. They
         * should carry groupid, because the listener requires it.
         */
        fun newInstance(args: Bundle) = TaskFilterBottomSheet().apply {
            arguments = args
        }
    }


}
