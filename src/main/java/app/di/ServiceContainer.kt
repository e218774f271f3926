/*
 * Holds process-wide singletons, each built on first read through Kotlin's lazy, which
 * synchronizes by default, so each property gets one instance. Dependencies are resolved by
 * reading other properties. The first read of repository, sessionManager or eventTracker also
 * builds the ScreenTracker, and LocalSource and CacheSource share one AnalyticsRepo.
 */
package app.di

import app.analytics.AnalyticsRepo
import app.data.CacheSource
import app.data.Repository
import app.data.SessionManager
import app.events.EventTracker
import app.local.LocalSource
import app.screen.ScreenTracker
import com.zoho.zennonix.analytics.Analytics

internal object ServiceContainer {

  /**
   * Analytics.engagementManager is read only when analyticsRepo is first used.
   */
  private val analyticsRepoLazy = lazy { AnalyticsRepo(Analytics.engagementManager) }
  private val screenTrackerLazy = lazy { ScreenTracker() }
  /**
   * Reading screenTracker here builds the ScreenTracker first if nothing has used it yet.
   */
  private val eventTrackerLazy = lazy { EventTracker(screenTracker) }
  private val localSourceLazy = lazy { LocalSource(analyticsRepo) }
  private val cacheSourceLazy = lazy { CacheSource(analyticsRepo) }
  private val repositoryLazy = lazy { Repository(screenTracker) }
  private val sessionManagerLazy = lazy { SessionManager(screenTracker) }

  val analyticsRepo: AnalyticsRepo by analyticsRepoLazy
  val screenTracker: ScreenTracker by screenTrackerLazy
  val eventTracker: EventTracker by eventTrackerLazy
  val localSource: LocalSource by localSourceLazy
  val cacheSource: CacheSource by cacheSourceLazy
  val repository: Repository by repositoryLazy
  val sessionManager: SessionManager by sessionManagerLazy
}
