/*
 * Runs a settings screen with a user-id checkbox and switches for crash tracking, usage tracking
 * and console logs, kept in two-way sync with SettingViewModel. The activity applies the
 * configured locale and theme, inflates the layout, then builds the view model from a factory
 * around SettingActionImpl. LiveData observers push visibility and checked states into the views,
 * and user toggles go back through the matching setters.
 */
package com.zoho.zennonix.ui

import settings.SettingAction
import settings.SettingViewModelFactory
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.ZennonixModule
import app.core.LocaleContextWrapper
import com.zoho.mail.streams.R
import com.google.android.material.color.DynamicColors

class ZennonixAnalyticsSettingsActivity : AppCompatActivity() {

    /**
     * Views resolve lazily on first access, so none may be touched before setContentView.
     */
    private val userIdCheckBox: AppCompatCheckBox by lazy { findViewById(R.id.checkbox) }
    private val crashTrackingSwitch: SwitchCompat by lazy { findViewById(R.id.switch_one) }
    private val usageTrackingSwitch: SwitchCompat by lazy { findViewById(R.id.switch_two) }
    private val crashGroup: Group by lazy { findViewById(R.id.group_one) }
    private val userGroup: Group by lazy { findViewById(R.id.group_two) }
    private val consoleLogsSwitch: SwitchCompat by lazy { findViewById(R.id.switch_three) }
    private val logsGroup: Group by lazy { findViewById(R.id.group_three) }
    lateinit var viewModel: SettingViewModel
    /**
     * The provider calls the factory only when no retained SettingViewModel exists, so after
     * recreation this instance goes unused.
     */
    private val settingAction: SettingAction = SettingActionImpl()
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // Locale is overridden only when one is configured; otherwise the configuration passes
        // through unchanged.
        if (ZennonixModule.accessor.localeSetting != null) {
            overrideConfiguration.locale = ZennonixModule.accessor.localeSetting
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {

        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and inflation to take effect; dynamic colors
        // apply only on a custom theme with engagement enabled.
        if (ZennonixModule.accessor.activityTheme != 0) {
            setTheme(ZennonixModule.accessor.activityTheme)
            if (ZennonixModule.accessor.isEngagementEnabled)
                DynamicColors.applyToActivityIfAvailable(this)
        } else {
            setTheme(R.style.default_theme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analytics_settings)
        viewModel = ViewModelProvider(
            this,
            SettingViewModelFactory(settingAction)
        ).get(SettingViewModel::class.java)
        val back = findViewById<ImageView>(R.id.back)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        back.setOnClickListener { finish() }
        setSupportActionBar(toolbar)
        // Non-null because setSupportActionBar just ran; the up arrow stays off since the back
        // image finishes the activity.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        // Values are View visibility constants; each Group shows or hides all views it references.
        viewModel.crashVisibility.observe(this, Observer { crashGroup.visibility = it })
        viewModel.userVisibility.observe(this, Observer { userGroup.visibility = it })
        viewModel.logsVisibility.observe(this, Observer { logsGroup.visibility = it })
        viewModel.userIdEnabled.observe(this, Observer { userIdCheckBox.isChecked = it })
        viewModel.crashTrackingEnabled.observe(this, Observer { crashTrackingSwitch.isChecked = it })
        viewModel.usageTrackingEnabled.observe(this, Observer { usageTrackingSwitch.isChecked = it })
        viewModel.consoleLogsEnabled.observe(this, Observer { consoleLogsSwitch.isChecked = it })
        // LiveData delivers values only once the activity starts, after these listeners exist, so
        // an observed value that flips a control also passes back through its setter.
        userIdCheckBox.setOnCheckedChangeListener { _, isChecked -> viewModel.setUserIdEnabled(isChecked) }
        crashTrackingSwitch.setOnCheckedChangeListener { _, isChecked -> viewModel.setCrashTrackingEnabled(isChecked) }
        usageTrackingSwitch.setOnCheckedChangeListener { _, isChecked -> viewModel.setUsageTrackingEnabled(isChecked) }
        consoleLogsSwitch.setOnCheckedChangeListener { _, isChecked -> viewModel.setConsoleLogsEnabled(isChecked) }

    }

}
