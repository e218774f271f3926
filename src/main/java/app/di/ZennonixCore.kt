/*
 * Keeps one process-wide set of analytics services, wired through lazy properties that each read
 * the context stored by initialize. initialize must therefore run first, or the lateinit access
 * throws UninitializedPropertyAccessException. The services share one preferences store, one
 * database and one AuthProtocol, and reading any service builds its dependencies first.
 * SessionCounter counts starts in those preferences, and NetworkMonitor schedules a sync when a
 * default network becomes available.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import app.core.CrashHandler as SessionCrashListener
import app.core.DbKeyProvider
import app.core.DbWrapperImpl
import app.core.DeviceInfo
import app.core.ZennonixDatabase
import app.core.ZennonixModule
import app.device.DeviceManager
import app.device.DeviceTrackingState
import app.exceptions.ANRManagerImpl
import app.exceptions.CrashHandler
import app.exceptions.ExceptionManagerImpl
import app.exceptions.StatsCallback
import app.exceptions.StatsSender
import app.feedback.FeedbackManagerImpl
import app.feedback.FeedbackScheduler
import app.modules.ModuleUpdates
import app.network.AuthProtocol
import app.network.ZennonixApiClient
import app.remotelogging.RemoteLogsManager
import app.remotelogging.RemoteLogsManagerImpl
import app.stats.db.EngagementManager
import app.sync.SyncManager
import app.user.UserManager
import zennonix.listeners.LifeCycleDispatcher

/**
 * The analytics core's services, each built on first use from the application context given to
 * initialize.
 */
internal object ZennonixCore {
    lateinit var context: Context
        private set

    fun isInitialized() = ::context.isInitialized

    /**
     * Only the first call stores a context, and later calls are ignored. Keeping the application
     * context means no Activity is held by the singleton.
     */
    fun initialize(context: Context) {
        if (!isInitialized()) this.context = context.applicationContext
    }

    /**
     * The single preferences instance handed to the key provider, tracking state, device, user,
     * exception and remote-log managers and the session counter.
     */
    val sharedPreferences: SharedPreferences by lazy { DeviceInfo.getEncryptedPreferences(context, "zennonix_core") }
    val dbKeyProvider by lazy { DbKeyProvider(sharedPreferences) }
    val database: ZennonixDatabase by lazy { DbWrapperImpl(dbKeyProvider, context) }
    val trackingState by lazy { DeviceTrackingState(sharedPreferences) }
    val deviceManager by lazy { DeviceManager(context, sharedPreferences) }
    val userManager by lazy { UserManager(sharedPreferences) }
    val authProtocol by lazy { AuthProtocol(context, ZennonixApiClient(context), deviceManager, userManager, trackingState) }
    val engagementManager by lazy {
        // The lambda reads userIdCounter on each call, so the manager sees the current value
        // rather than one fixed at construction.
        EngagementManager(context, database, deviceManager, trackingState, authProtocol) { userManager.userIdCounter.get() }
    }
    val statsCallback: StatsCallback by lazy {
        ANRManagerImpl(context, database, authProtocol, deviceManager, userManager, trackingState)
    }
    val statsSender: StatsSender by lazy {
        ExceptionManagerImpl(context, database, authProtocol, deviceManager, userManager, trackingState, sharedPreferences)
    }
    val feedbackScheduler: FeedbackScheduler by lazy {
        FeedbackManagerImpl(context, database, deviceManager, userManager, authProtocol)
    }
    val remoteLogsManager: RemoteLogsManager by lazy {
        RemoteLogsManagerImpl(context, sharedPreferences, deviceManager, userManager, trackingState, authProtocol)
    }
    val configManager by lazy { ModuleUpdates(context, authProtocol) }
    /**
     * statsSender and remoteLogsManager are passed as functions, so building syncManager does not
     * build them; each is built on the first call SyncManager makes to it.
     */
    val syncManager by lazy { SyncManager(engagementManager, { statsSender }, { remoteLogsManager }) }
    /**
     * The cast needs the stored context to be an Application instance.
     */
    val lifeCycleDispatcher by lazy { LifeCycleDispatcher(context as Application, engagementManager, configManager, syncManager) }
    /**
     * Captures whichever default uncaught-exception handler is installed when this property is
     * first read.
     */
    val exceptionHandler by lazy { CrashHandler(Thread.getDefaultUncaughtExceptionHandler()) }
    val crashHandler by lazy { SessionCrashListener(engagementManager, lifeCycleDispatcher) }
    val sessionCounter by lazy { SessionCounter(sharedPreferences) }
    val networkMonitor by lazy { NetworkMonitor(context) }
}

/** Counts the app's sessions: one each time the SDK starts in a process. */
internal class SessionCounter(private val preferences: SharedPreferences) {
    val count: Int
        get() = preferences.getInt("session_count", 0)

    fun start() {
        // Read then write: a stored 4 becomes 5, and with nothing stored the first start writes 1.
        preferences.edit().putInt("session_count", count + 1).apply()
    }
}

/** When the device gets a network back, the stats kept meanwhile are sent. */
internal class NetworkMonitor(private val context: Context) {
    private var registered = false

    fun start() {
        if (registered) return
        // If no ConnectivityManager comes back, registered stays false, so a later start tries
        // again.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                ZennonixModule.scheduleSync()
            }
        })
        registered = true
    }
}

