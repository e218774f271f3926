/*
 * Provides the base class that each feature module extends, together with the static state the
 * modules share. On the first start call only, start does the one-time setup: session number,
 * monitors, crash listener, lifecycle callbacks and tracking state. On every call, start then runs
 * the module's onStarted and adds the module to the shared set. Because equals and hashCode use
 * moduleType alone, the set holds at most one module of each type. Managers, settings streams and
 * device facts are read through ZennonixCore, and persisted flags live in
 * ZennonixCore.sharedPreferences.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.di.ZennonixCore
import app.exceptions.StatsCallback
import app.exceptions.StatsSender
import app.exceptions.UncaughtListener
import app.feedback.FeedbackScheduler
import app.device.Orientation
import app.remotelogging.RemoteLogsManager
import app.stats.db.EngagementManager
import zennonix.listeners.ActivityLifecycleListener
import zennonix.listeners.FragmentListener
import zennonix.listeners.ModuleListener
import com.zoho.zennonix.core.StatsSyncWorker
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

/**
 * Base for feature modules. The managers are resolved lazily from ZennonixCore on first access.
 */
abstract class ZennonixModule {
    /**
     * Each lazy manager reads ZennonixCore on first access and keeps that reference afterwards, so
     * ZennonixCore must be ready before a module first touches one.
     */
    protected val anrManager: StatsCallback by lazy {
        ZennonixCore.statsCallback
    }
    protected val crashManager: StatsSender by lazy {
        ZennonixCore.statsSender
    }
    protected val feedbackManager: FeedbackScheduler by lazy {
        ZennonixCore.feedbackScheduler
    }
    private val remoteLogsManager: RemoteLogsManager by lazy {
        ZennonixCore.remoteLogsManager
    }

    /** This module's part of the settings the server sent (null when it sent none for it). */
    protected val configLiveData: LiveData<JSONObject?>
        get() = ZennonixCore.configManager.configLiveData.map { it?.optJSONObject(moduleType.key) }

    /**
     * The type is passed in rather than taken from moduleType, so a module can fetch the settings
     * of another type.
     */
    protected suspend fun fetchConfig(moduleType: ModuleType) =
        ZennonixCore.configManager.fetchConfig(moduleType)

    val context: Context
        get() = ZennonixCore.context

    /**
     * This is null when no activity reference is held or the activity has been collected.
     */
    protected val currentActivity: Activity?
        get() = ZennonixCore.lifeCycleDispatcher.activityRef?.get()

    @Keep
    enum class ModuleType(val moduleId: Int, val key: String) {
        // Several types share moduleId -1, so the id alone does not tell those types apart.
        ANALYTICS(-1, ""),
        CRASH_TRACKER(-1, ""),
        IN_APP_FEEDBACK(-1, ""),
        IN_APP_UPDATE(3, "appupdate"),
        IN_APP_RATING(1, "rateus"),
        REMOTE_CONFIG(2, "remoteconfig"),
        CROSS_PROMOTION(7, "crosspromo"),
        LOGGER(-1,"")
    }

    /**
     * This is open, so a module can supply its own manager in place of the shared one.
     */
    protected open val engagementManager: EngagementManager by lazy {
        ZennonixCore.engagementManager
    }
    /**
     * Cached per module instance: the first getPrefs call fixes the file, and later calls return
     * that same file whatever fileName they pass.
     */
    private var prefs: SharedPreferences? = null

    protected fun getPrefs(fileName: String): SharedPreferences {
        if (prefs == null) {
            prefs = DeviceInfo.getEncryptedPreferences(context, fileName)
        }
        return prefs!!
    }

    /**
     * Each listener is nullable, so a module supplies only the callbacks it needs.
     */
    abstract val stateListener: ActivityLifecycleListener?
    abstract val lifecycleListener: ModuleListener?
    abstract val fragmentListener: FragmentListener?

    /** This module's part of the settings the server sent, under its key. */
    protected val configFlow: Flow<JSONObject>
        get() {
            return ZennonixCore.configManager.configFlow.mapNotNull { it.optJSONObject(moduleType.key) }
        }

    /**
     * moduleType drives equals, hashCode, configuration key lookups and getModule, so it must not
     * change after start.
     */
    abstract val moduleType: ModuleType

    abstract fun onStarted()
    /**
     * This delegates to the companion's scheduleSync, so every module shares one unique sync job.
     */
    protected fun scheduleStatsSync() {
        scheduleSync()
    }

    /**
     * The callback joins the same exception handler that start registers crashHandler with.
     */
    protected fun addCallback(callBack: UncaughtListener) {
        ZennonixCore.exceptionHandler.addListener(callBack)
    }

    companion object {
        /** The companion under the name the modules read it by. */
        val accessor: Companion
            get() = this

        /** Console logging of the SDK, switched from the analytics settings. */
        @Volatile
        var debugEnabled = false

        /**
         * Returns the volatile debugEnabled field, so a change made on another thread is seen.
         */
        fun isDebugEnabled(): Boolean = debugEnabled

        /** The dialog theme the app set through TrackingPrefs.setPopupTheme. */
        fun getDialogTheme(): Int = popupTheme

        /** 1 when the app sends its user's id (the generated config), else 0. */
        fun getUserIdMode(): Int = userIdMode

        /** The started module of this type, if any. */
        fun getModule(type: ModuleType): ZennonixModule? = modules.firstOrNull { it.moduleType == type }

        var isEngagementEnabled = false
            private set
        /**
         * Exposed as isArchivedFlag. DbWrapperImpl encrypts an existing database and opens it with
         * a key only while this is true.
         */
        private var isArchived = false
        /**
         * A hash set compares modules by moduleType, so adding a second module of a type already
         * present leaves the first instance in place. The set is not synchronized.
         */
        private val modules = mutableSetOf<ZennonixModule>()
        /**
         * getAndSet lets exactly one start call run the setup, even when several calls race.
         */
        private val started = AtomicBoolean(false)
        private val startLock = Mutex()
        private val lock = Any()
        private val lifecycleListeners = arrayListOf<ModuleListener>()
        private val stateListeners = arrayListOf<ActivityLifecycleListener>()
        private val fragmentListeners = arrayListOf<FragmentListener>()
        /**
         * Set by start to sessionCounter.count + 1, or directly through setSessionNumber.
         */
        private var sessionNumber = 0
        var sessionStartTime = 0L
            internal set
        /**
         * Stays -1 until the first start reads it from DeviceInfo.
         */
        private var userIdMode = -1
        /**
         * Stays -1 until the first start reads it from DeviceInfo.getProjectId.
         */
        var storageState = -1
            private set

        /**
         * Returns the type's moduleId only when a module of that type has started, and null
         * otherwise. For example, a started REMOTE_CONFIG module gives 2, while a started LOGGER
         * module gives -1.
         */
        fun getModuleIdIfActive(module: ModuleType) =
            modules.firstOrNull { it.moduleType == module }?.let {
                module.moduleId
            }

        /**
         * This hands out the shared set itself, so a caller that changes it changes what getModule
         * and getModuleIdIfActive see.
         */
        fun getModules(): MutableSet<ZennonixModule> {
            return modules
        }

        fun getStateListeners(): ArrayList<ActivityLifecycleListener> {
            return stateListeners
        }

        /**
         * This returns the live list, not a copy.
         */
        fun getLifecycleListeners(): ArrayList<ModuleListener> {
            return lifecycleListeners
        }

        fun getFragmentListeners(): ArrayList<FragmentListener> {
            return fragmentListeners
        }

        /**
         * Each device getter asks DeviceInfo afresh on every read, with no caching.
         */
        val networkOperatorName: String
            get() = DeviceInfo.getNetworkOperatorName(ZennonixCore.context)
        val versionName: String
            get() = DeviceInfo.getVersionName(ZennonixCore.context)
        val totalStorage: String
            get() = DeviceInfo.getTotalStorage()
        val batteryLevel: Int
            get() = DeviceInfo.getBatteryLevel(ZennonixCore.context)
        val isTestMode: Boolean
            get() = DeviceInfo.isTestMode(ZennonixCore.context)
        val networkStatus: Int
            get() = DeviceInfo.getConnectivityStatus(ZennonixCore.context)
        val orientation: Orientation
            get() = DeviceInfo.getOrientation(ZennonixCore.context)
        val totalRam: String
            get() = DeviceInfo.getTotalRam(ZennonixCore.context)
        val networkType: String
            get() = DeviceInfo.getNetworkType(ZennonixCore.context)
        val isNetworkConnected: Boolean
            get() = DeviceInfo.isNetworkConnected(ZennonixCore.context)
        val localeSetting: Locale?
            get() = locale
        val sessionCount: Int
            get() = sessionNumber
        /**
         * Reads as false until setVersionArchived stores a value.
         */
        val isVersionArchived: Boolean
            get() = ZennonixCore.sharedPreferences.getBoolean(
                "is_version_archived",
                false
            )
        val isArchivedFlag: Boolean
            get() = isArchived
        /**
         * Tracking counts as on until a false value has been stored.
         */
        val isErrorTrackingEnabled: Boolean
            get() = ZennonixCore.sharedPreferences.getBoolean(
                "error_tracking_status",
                true
            )

        val isEngagementTrackingEnabled: Boolean
            get() = ZennonixCore.sharedPreferences.getBoolean(
                "engagement_tracking_status",
                true
            )

        var timezone: String?
            get() = ZennonixCore.sharedPreferences.getString(
                "timezone_pref",
                null
            )
            set(value) {
                // A null value is ignored, so this setter cannot clear a timezone that was already
                // stored.
                if (value != null) {
                    ZennonixCore.sharedPreferences.edit {
                        putString("timezone_pref", value)
                    }
                }
            }

        /**
         * The contains check relies on the listener's equals and scans the whole list, so a
         * listener that is already registered is not added again.
         */
        fun addFragmentListener(listener: FragmentListener) {
            if (fragmentListeners.contains(listener).not()) {
                fragmentListeners.add(listener)
            }
        }

        fun addLifecycleListener(listener: ModuleListener) {
            if (lifecycleListeners.contains(listener).not()) {
                lifecycleListeners.add(listener)
            }
        }

        fun addStateListener(listener: ActivityLifecycleListener) {
            if (stateListeners.contains(listener).not()) {
                stateListeners.add(listener)
            }
        }

        internal fun setVersionArchived(value: Boolean) {
            ZennonixCore.sharedPreferences.edit {
                putBoolean("is_version_archived", value)
            }
        }

        internal fun setErrorTrackingEnabled(value: Boolean) {
            ZennonixCore.sharedPreferences.edit {
                putBoolean("error_tracking_status", value)
            }
        }

        internal fun setEngagementTrackingEnabled(value: Boolean) {
            ZennonixCore.sharedPreferences.edit {
                putBoolean("engagement_tracking_status", value)
            }
        }

        internal fun setSessionNumber(sessionCount: Int) {
            sessionNumber = sessionCount
        }

        /**
         * REPLACE cancels any pending job of the same name, so each call restarts the 20-minute
         * delay. The job waits for a connected network and a battery that is not low. Retries back
         * off exponentially starting from 60 minutes. An IllegalStateException, such as one from
         * an uninitialized WorkManager, is printed and the sync is skipped.
         */
        fun scheduleSync() {
            try {
                val constraints: Constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val syncWork = OneTimeWorkRequest.Builder(StatsSyncWorker::class.java)
                    .setConstraints(constraints)
                    .setInitialDelay(20, TimeUnit.MINUTES)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        60,
                        TimeUnit.MINUTES
                    )
                    .addTag("ZennonixStatsSync")
                    .build()
                WorkManager.getInstance(ZennonixCore.context).enqueueUniqueWork(
                    "ZennonixStatsSync",
                    ExistingWorkPolicy.REPLACE,
                    syncWork
                )
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        private var locale: Locale? = null

        /**
         * Both themes stay 0 until they are set from inside the module.
         */
        var activityTheme: Int = 0
            internal set
        var popupTheme: Int = 0
            internal set
    }

    fun start(activity: Activity?) {
        if (!started.getAndSet(true)) {
            ZennonixCore.run {
                sessionStartTime = DeviceInfo.currentTimeMillis()
                // The count is read before sessionCounter.start(), so it is the count before this
                // start plus one: a count of 4 gives session 5.
                sessionNumber = sessionCounter.count + 1
                sessionCounter.start()
                networkMonitor.start()
                // Once added, an uncaught exception dispatches ON_STOP and ends the engagement
                // session through CrashHandler.
                exceptionHandler.addListener(crashHandler)
                lifeCycleDispatcher.registerCallbacks(activity)
                userIdMode = DeviceInfo.getPollInterval(context)
                storageState = DeviceInfo.getProjectId(context)
                // Only a state of -2 is replaced. userIdMode 1 with storageState 0 gives 1.
                // userIdMode 1 with any other storageState gives 4. Any other userIdMode gives
                // -1.
                if (trackingState.getTrackingState() == -2) {
                    // set pending state
                    var state = -1
                    if (userIdMode == 1) {
                        state =
                            if (storageState == 0) {
                                1
                            } else {
                                4
                            }
                    }
                    // Only a stored state of -2 is overwritten, so a state set earlier survives
                    // later starts.
                    trackingState.setTrackingState(state)
                }
            }
        }
        // onStarted runs on every start call, before the module joins the set, so getModule for
        // its own type does not yet return this instance during onStarted.
        onStarted()
        modules.add(this)
    }

    /**
     * Two different instances of the same type count as equal, which is how the modules set keeps
     * one module per type.
     */
    override fun equals(other: Any?): Boolean {
        return (other is ZennonixModule) && other.moduleType == moduleType
    }

    override fun hashCode(): Int {
        return moduleType.hashCode()
    }
}
