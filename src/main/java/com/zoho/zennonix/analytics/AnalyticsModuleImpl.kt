/*
 * Default AnalyticsModule that Analytics uses. Every property here is a getter, so each value is
 * looked up again on every access instead of being stored. The three listener getters check
 * Analytics flags and return null instead of a listener when the matching kind of tracking is
 * turned off.
 */
package com.zoho.zennonix.analytics

import android.content.Context
import android.content.SharedPreferences
import app.core.ZennonixModule
import app.di.ServiceContainer
import app.di.ZennonixCore
import app.stats.db.AnalyticsItem
import app.stats.db.EngagementManager
import zennonix.listeners.ActivityLifecycleListener
import zennonix.listeners.FragmentListener
import zennonix.listeners.ModuleListener

internal object AnalyticsModuleImpl: AnalyticsModule, ZennonixModule() {

    /**
     * Reads the store named analytics_settings, which also holds the consent dialog's
     * dontShowConsentAgain flag.
     */
    override val sharedPreferences: SharedPreferences
        get() = getPrefs("analytics_settings")

    override val appIdentifier: Int
        get() = ZennonixModule.getDialogTheme()

    override val engagementManager: EngagementManager
        get() = ZennonixCore.engagementManager

    override fun trackEngagement(engagement: AnalyticsItem) {
        engagementManager.insert(engagement)
    }

    override val stateListener: ActivityLifecycleListener?
        get() = if(Analytics.crashTrackingEnabled) ServiceContainer.repository else null

    override val lifecycleListener: ModuleListener?
        get() = if(Analytics.usageTrackingEnabled) ServiceContainer.cacheSource else null

    override val fragmentListener: FragmentListener?
        get() = if(Analytics.networkTrackingEnabled) ServiceContainer.sessionManager else null

    override val moduleType: ZennonixModule.ModuleType
        get() = ZennonixModule.ModuleType.ANALYTICS

    override fun onStarted() {
    }

    /**
     * This is a suspending function, so it must be called from a coroutine.
     */
    suspend fun flushEngagements() = engagementManager.flush()
}
