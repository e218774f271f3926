package app.di

import app.analytics.AnalyticsRepo
import app.data.CacheSource
import app.data.Repository
import app.data.SessionManager
import app.events.EventTracker
import app.local.LocalSource
import app.screen.ScreenTracker
import com.zoho.zennonix.analytics.Analytics

/**
 * Each service is built on first access, not at startup. Kotlin's default lazy is synchronized, so
 * each one is created only once even when first touched from several threads.
 */
internal object ServiceContainer {

  private val analyticsRepoLazy = lazy { AnalyticsRepo(Analytics.engagementManager) }
  private val dataStoreLazy = lazy { ScreenTracker() }
  /**
   * Reading dataStore here builds the ScreenTracker first if nothing has used it yet.
   */
  private val remoteSourceLazy = lazy { EventTracker(dataStore) }
  private val localSourceLazy = lazy { LocalSource(analyticsRepo) }
  private val cacheSourceLazy = lazy { CacheSource(analyticsRepo) }
  private val repositoryLazy = lazy { Repository(dataStore) }
  private val sessionManagerLazy = lazy { SessionManager(dataStore) }

  val analyticsRepo: AnalyticsRepo by analyticsRepoLazy
  val dataStore: ScreenTracker by dataStoreLazy
  val remoteSource: EventTracker by remoteSourceLazy
  val localSource: LocalSource by localSourceLazy
  val cacheSource: CacheSource by cacheSourceLazy
  val repository: Repository by repositoryLazy
  val sessionManager: SessionManager by sessionManagerLazy
}
