/*
 * Hosts a task filter screen that swaps one frame between a filter form and the results it
 * produces. Apply builds a FeedsFragment from the form's bundle and shows it with a chip row
 * naming the filter. It also hides the apply item and turns the close icon into a back arrow. The
 * close chip, toolbar navigation and the back key each undo those steps and put the same form
 * instance back, so the user's choices persist. The `fragment` and `menu` fields are shared by all
 * these paths, and `menu` must be filled by onCreateOptionsMenu before any restore path runs.
 */
package com.zoho.mail.streams.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zoho.mail.streams.R
import com.zoho.mail.streams.view.ChipRootView
import app.files.SSOManager
import app.feeds.FeedsFragment
import app.feeds.TaskFilterFragment
import app.streams.GroupListFragment
import app.feed3.GroupRepository

public class TaskFilterActivity : AppCompatActivity() {


    lateinit var toolbar : Toolbar
    /**
     * The one filter form instance, restored or created in onCreate and reused on every swap back
     * from the results.
     */
    lateinit var fragment: TaskFilterFragment
    lateinit var bundle: Bundle
    /**
     * Captured in onCreateOptionsMenu; the restore paths treat item 0 as the apply item and would
     * fail if the menu were not yet created.
     */
    lateinit var menu : Menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this
        setContentView(R.layout.activity_task_filter)


        // The launching intent must carry "taskFilterBundle"; if it is absent, the !! throws and
        // the activity fails to start.
        bundle = intent.getBundleExtra("taskFilterBundle")!!
        // After recreation the fragment manager has already re-added the form, so reusing it
        // avoids a second copy; only a fresh start commits a new one.
        val restored = supportFragmentManager.findFragmentById(R.id.task_filter_frame) as? TaskFilterFragment
        fragment = restored ?: TaskFilterFragment.newInstance(bundle)
        var transaction = supportFragmentManager.beginTransaction()

        if (restored == null) {
            transaction.replace(R.id.task_filter_frame, fragment)
            transaction.commit()
        }


        // The close chip on the results view reverses what apply did: the apply item shows again,
        // the close icon returns, the form replaces the results and the chips hide.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            activity.menu.getItem(0).setVisible(true)
            activity.toolbar.setNavigationIcon(R.drawable.close_main)
            transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.task_filter_frame, fragment)
            activity.findViewById<ChipRootView>(R.id.chip_view).visibility = View.GONE
            transaction.commit()
        }

        setupToolbar(bundle)

    }

    private fun setupToolbar(bundle: Bundle) {
        val activity = this
        toolbar = findViewById<View>(R.id.filter_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val group = GroupRepository.getGroupById(bundle.getString("groupid"))
        supportActionBar?.title = ""
        run supportActionBar@{
            var title = ""
            // The personal task view is the second module with a groupid equal to the signed-in
            // user's zuid. Its title comes from current_item: 0 gives created_by_me, 4 gives
            // my_tasks, and any other value leaves it blank. The labelled return skips the group
            // title.
            if ((GroupListFragment.MODULE_NAMES[1] == bundle.getString("state")) && bundle.getString("groupid") != null && bundle.getString("groupid") == SSOManager.currentUser?.zuid) {
                findViewById<TextView>(R.id.main_toolbar_title).text = when {
                    bundle.getInt("current_item") == 0 -> resources.getString(R.string.created_by_me)
                    bundle.getInt("current_item") == 4 -> resources.getString(R.string.my_tasks)
                    else -> ""
                }
                return@supportActionBar
            }
            when {
                // With a category the title joins both names; for example, group "Design" with
                // catName "Bugs" shows "Design > Bugs".
                bundle.getString("catName") != null -> {
                    findViewById<TextView>(R.id.main_toolbar_title).text = group.title + " > " + bundle.getString("catName")
                }
                else -> {
                    findViewById<TextView>(R.id.main_toolbar_title).text = group.title
                }
            }
        }
        toolbar.setNavigationIcon(R.drawable.close_main)
        // While the form is shown, the icon is the close icon and the activity finishes. Otherwise
        // the results are showing, and it acts as back to the form.
        toolbar.setNavigationOnClickListener {
            when {
                (supportFragmentManager.findFragmentById(R.id.task_filter_frame) is TaskFilterFragment) -> {
                    finish()
                }
                else -> {
                    activity.menu.getItem(0).setVisible(true)
                    activity.toolbar.setNavigationIcon(R.drawable.close_main)
                    val transaction = this.supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.task_filter_frame, fragment)
                    activity.findViewById<ChipRootView>(R.id.chip_view).visibility = View.GONE
                    transaction.commit()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_task_filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // Replacing the form takes it out of the frame, but `fragment` still holds it, so the
            // restore paths can put the same instance back with its choices intact.
            R.id.action_apply -> {
                item.isVisible = false
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
                val feedsFragment = FeedsFragment.newInstance(fragment.getBundle(), -1)
                findViewById<ChipRootView>(R.id.chip_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.filter_name).setText(fragment.getFilterName())
                supportFragmentManager.beginTransaction().replace(R.id.task_filter_frame, feedsFragment).commit()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only request 1111 with RESULT_OK removes the entity named by "delete_entity", and only
        // while the results list is visible. If the form is showing, the result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            if (supportFragmentManager.findFragmentById(R.id.task_filter_frame) is FeedsFragment) {
                val fragment = (supportFragmentManager.findFragmentById(R.id.task_filter_frame)) as FeedsFragment
                fragment.removeAdapterItem(data?.getStringExtra("delete_entity"))
            }

        }
    }

    /**
     * Same choice as toolbar navigation: finish from the form, or return from the results to the
     * form.
     */
    override fun onBackPressed() {
        when {
            (supportFragmentManager.findFragmentById(R.id.task_filter_frame) is TaskFilterFragment) -> {
                finish()
            }
            else -> {
                menu.getItem(0).setVisible(true)
                toolbar.setNavigationIcon(R.drawable.close_main)
                val transaction = this.supportFragmentManager.beginTransaction()
                transaction.replace(R.id.task_filter_frame, fragment)
                this.findViewById<ChipRootView>(R.id.chip_view).visibility = View.GONE
                transaction.commit()
            }
        }


    }


}
