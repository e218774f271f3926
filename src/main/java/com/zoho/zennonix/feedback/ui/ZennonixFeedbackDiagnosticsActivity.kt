/*
 * Shows diagnostics as a list. The "isLogs" extra chooses between logs and info, ItemListViewModel
 * loads the matching items, and a RecyclerView shows viewModel.items. Each item becomes a heading
 * row or a plain row depending on isSeparatorRequired. The configured locale is applied twice:
 * attachBaseContext wraps the base context, and applyOverrideConfiguration sets the locale on the
 * configuration.
 */
package com.zoho.zennonix.feedback.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ZennonixModule
import app.core.LocaleContextWrapper
import com.zoho.mail.streams.R
import colors.DynamicColorsHelper
import app.viewmodel.ItemListViewModel

class ZennonixFeedbackDiagnosticsActivity : AppCompatActivity() {

    /**
     * Built lazily, so the ViewModelProvider is first created inside onCreate, after the activity
     * is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(ItemListViewModel::class.java)
    }
    private lateinit var diagnosisActivityListView: RecyclerView
    private lateinit var toolbar : Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarBackAction: ImageView

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // When no locale is configured, the configuration passes through unchanged.
        if (ZennonixModule.localeSetting != null) {
            overrideConfiguration.locale = ZennonixModule.localeSetting
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A theme id of 0 means no custom theme is set
        if (ZennonixModule.activityTheme != 0) {
            // The theme is set before super.onCreate and setContentView so the inflated views pick
            // it up.
            setTheme(ZennonixModule.activityTheme)
            if (ZennonixModule.isEngagementEnabled) {
                // Dynamic colors apply only when a custom theme is set and engagement is enabled.
                DynamicColorsHelper.applyTo(this)
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zennonix_feedback_diagnostics)
        diagnosisActivityListView = findViewById(R.id.diagnosisActivityListView)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarBackAction = findViewById(R.id.toolbar_back_action)

        toolbarBackAction.setOnClickListener {
            onBackClicked(it)
        }

        // If the extra is absent, the logs list is shown.
        val isLogs = intent.getBooleanExtra("isLogs", true)
        val title = if(isLogs)  R.string.diagnostics_logs_title else R.string.diagnostics_info_title
        // The custom toolbar TextView shows the title, which is why the action bar's own title is
        // hidden below.
        toolbarTitle.setText(getString(title))


        setSupportActionBar(toolbar)
        // Throws if no action bar is present; setSupportActionBar has just installed the toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false);

        // The adapter below reads viewModel.items directly on every count, type and bind call.
        // Nothing here observes the list or notifies the adapter of changes.
        viewModel.loadItems(isLogs)

        diagnosisActivityListView.layoutManager = LinearLayoutManager(this)
        diagnosisActivityListView.adapter = LogAdapter()


    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            // The home action calls onBackPressed, and the item is still passed on to super, whose
            // result is returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    inner class LogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is LogViewHolder) {
                // Both holder types bind the same way, through the same text view id.
                holder.bindLog(viewModel.items[position].text)
            }else if(holder is SectionViewHolder){
                holder.bindLog(viewModel.items[position].text)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            // A viewType of 0 comes from getItemViewType for items that need a separator, and
            // those use the heading layout.
            if(viewType ==0){
                holder = SectionViewHolder(LayoutInflater.from(this@ZennonixFeedbackDiagnosticsActivity).inflate(R.layout.diagnostics_heading_item,parent,false))
            }else{
                holder = LogViewHolder(LayoutInflater.from(this@ZennonixFeedbackDiagnosticsActivity).inflate(R.layout.diagnostics_list_item,parent,false))
            }
            return holder
        }

        override fun getItemCount(): Int {
            return viewModel.items.size
        }

        override fun getItemViewType(position: Int): Int {
            // For example, an item with isSeparatorRequired true returns 0 and gets a
            // SectionViewHolder; otherwise it returns 1 and gets a LogViewHolder.
            return if (viewModel.items[position].isSeparatorRequired) 0 else 1
        }
    }

    inner class LogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindLog(log: String) {
            // The text view is looked up again on every bind.
            itemView.findViewById<TextView>(R.id.diagnostics_item_text).text = log
        }
    }

    inner class SectionViewHolder(view: View): RecyclerView.ViewHolder(view){
        fun bindLog(log: String) {
            itemView.findViewById<TextView>(R.id.diagnostics_item_text).text = log
        }
    }
}
