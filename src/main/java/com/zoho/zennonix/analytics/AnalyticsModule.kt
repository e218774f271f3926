/*
 * Contract behind Analytics: it supplies preferences, context, engagement storage and recording of
 * AnalyticsItem values.
 */
package com.zoho.zennonix.analytics

import android.content.Context
import android.content.SharedPreferences
import app.stats.db.AnalyticsItem
import app.stats.db.EngagementManager

interface AnalyticsModule {
     val sharedPreferences: SharedPreferences

     val context: Context

     /**
      * Analytics passes this as the consent dialog's theme.
      */
     val appIdentifier: Int

     val engagementManager: EngagementManager

     fun trackEngagement(engagement: AnalyticsItem)

}
