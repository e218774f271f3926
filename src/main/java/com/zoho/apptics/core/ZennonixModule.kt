/*
 * Base class for feature modules that share one core service graph. The first initModule call from
 * any subclass sets up the app context, the lifecycle dispatcher, the crash listener and the
 * device tracking state, and does so only once per process. Every call then registers the calling
 * module in a shared set. Subclasses reach shared services through protected members that delegate
 * to AppticsCoreGraph: lifecycle and crash observers, update LiveData and lazily obtained
 * managers. The companion holds process-wide state such as session timing, theme resources,
 * preference-backed values, background sync scheduling, device info getters and a reflective check
 * for optional module classes.
 */
package com.zoho.apptics.core

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zoho.apptics.core.device.DeviceOrientations
import com.zoho.apptics.core.device.DeviceType
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.AppticsCrashCallback
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.feedback.FeedbackManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.remotelogging.RemoteLogsManager
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

abstract class ZennonixModule {

    abstract val moduleName: Modules


    /**
     * Returns the result of adding this module to the registry. Because equals compares only
     * moduleName, a second instance with an already registered name gets false. All steps run
     * under the shared lock, so concurrent calls from different modules are serialized.
     */
    fun initModule(application: Application): Boolean {
        synchronized(lock) {

            // getAndSet flips the flag in one step, so only the first caller runs the setup. Later
            // callers, from any subclass, go straight to registration.
            if (!isInitialized.getAndSet(true)) {
                AppticsCoreGraph.appContext = application.applicationContext
                // initModuleLaunch runs on the IO dispatcher without being awaited, so the steps
                // below may run before it finishes.
                CoroutineScope(Dispatchers.IO).launch {
                    AppticsCoreGraph.initModuleLaunch()
                }
                AppticsCoreGraph.zennonixLifeCycleDispatcher.init()
                AppticsCoreGraph.zennonixUncaughtExceptionHandler.addCrashListener(
                    AppticsCoreGraph.crashListener
                )

                // Both reads go through the context getter, which returns
                // AppticsCoreGraph.appContext. They must therefore stay after the assignment
                // above.
                defaultTrackingStatus = getDefaultTrackingState(context)
                anonymityType = getAnonymityType(context)

                // Derive the initial tracking state from the default tracking status and anonymity type
                with(AppticsCoreGraph.zennonixDeviceTrackingState) {
                    // The state is replaced only while it holds -2, so a value that is already set
                    // is kept. Traced: default 1 with anonymity 0 gives 1, default 1 with
                    // anonymity 3 gives 4, and any default other than 1 gives -1.
                    if (currentTrackingState == -2) {
                        currentTrackingState = when (defaultTrackingStatus) {
                            1 -> {
                                when (anonymityType) {
                                    0 -> 1
                                    else -> 4
                                }
                            }
                            else -> -1
                        }
                    }
                }

            }
            // MutableSet.add returns false when an equal module, meaning one with the same
            // moduleName, is already present.
            return modulesRegistry.add(this)
        }
    }

    val context
        get() = AppticsCoreGraph.appContext

    /**
     * Null when the dispatcher holds no activity or when get() on the held reference returns null.
     */
    val currentActivity
        get() = AppticsCoreGraph.zennonixLifeCycleDispatcher.currentActivity?.get()

    protected fun addAppLifecycleObserver(observer: AppLifeCycleListener) {
        AppticsCoreGraph.zennonixLifeCycleDispatcher.addAppLifeCycleListener(observer)
    }

    protected fun addActivityLifecycleObserver(observer: ActivityLifeCycleListener) {
        AppticsCoreGraph.zennonixLifeCycleDispatcher.addActivityLifeCycleListener(observer)
    }

    /**
     * Suspends while fetchUpdatesForModule runs and passes its result, null included, straight
     * through.
     */
    suspend fun getColdUpdatesForModule(module: Modules):JSONObject?{
       return AppticsCoreGraph.zennonixModuleUpdates.fetchUpdatesForModule(module)
    }


    /**
     * Unlike the sibling configurations this one is public. Each getter returns the LiveData held
     * by the shared module updates object, so every module observes that same object.
     */
    val appUpdateModuleConfiguration: MutableLiveData<JSONObject>
        get() = AppticsCoreGraph.zennonixModuleUpdates.appUpdatesResponse


    protected val crossPromoModuleConfiguration: MutableLiveData<JSONObject>
        get() = AppticsCoreGraph.zennonixModuleUpdates.crossPromoResponse

    protected val RCModuleConfiguration: MutableLiveData<JSONObject>
        get() = AppticsCoreGraph.zennonixModuleUpdates.remoteConfigResponse


    protected val ratingsModuleConfiguration: MutableLiveData<JSONObject>
        get() = AppticsCoreGraph.zennonixModuleUpdates.rateUsResponse

    protected fun addCrashObserver(callBack: AppticsCrashCallback) {
        AppticsCoreGraph.zennonixUncaughtExceptionHandler.addCrashListener(callBack)
    }

    protected fun removeCrashObserver(callBack: AppticsCrashCallback) {
        AppticsCoreGraph.zennonixUncaughtExceptionHandler.removeCrashListener(callBack)
    }


    /**
     * Each manager's initializer runs on the first access from a given module instance, not during
     * initModule.
     */
    protected val exceptionManager: ExceptionManager by lazy { AppticsCoreGraph.exceptionManagerInitializer() }

    protected val feedbackManager: FeedbackManager by lazy { AppticsCoreGraph.feedbackManagerInitializer() }

    protected val remoteLogsManager: RemoteLogsManager by lazy { AppticsCoreGraph.remoteLogsManagerInitializer() }

    protected val engagementManager: EngagementManager by lazy { AppticsCoreGraph.engagementManagerInitializer() }


    protected fun scheduleBgSyncJob() {
        scheduleWork()
    }

    /**
     * Several entries share moduleId -1. getModuleId returns these values when the matching class
     * is present, so -1 is not a sign of absence; null is.
     */
    enum class Modules(val moduleId: Int) {
        ANALYTICS(-1),
        CRASH_TRACKER(-1),
        IN_APP_FEEDBACK(-1),
        IN_APP_UPDATE(3),
        IN_APP_RATING(1),
        REMOTE_CONFIG(2),
        CROSS_PROMOTION(7),
        LOGGER(-1)
    }

    /**
     * Only moduleName is compared, so instances of different subclasses that report the same
     * moduleName are equal. hashCode below matches this, which is what lets the registry drop
     * duplicates.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return if (other is ZennonixModule) {
            other.moduleName == this.moduleName
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return this.moduleName.hashCode()
    }

    companion object {
        private var isValidSession = false

        private const val VALID_SESSION_TIME_IN_MILLIS = 2 * 1000L


        var sessionStartTime:Long = 0
            internal set

        /**
         * True only when sessionStartTime is non-zero and at least 2000 ms have passed since it.
         * For example, a start of 10000 gives false at 11999 and true at 12000.
         */
        fun isValidSession(): Boolean {
            return sessionStartTime != 0L && System.currentTimeMillis() - sessionStartTime >= VALID_SESSION_TIME_IN_MILLIS
        }

        var popupThemeRes: Int = 0
            internal set


        var themeRes: Int = 0
            internal set


        var batteryLevelIn:Int = 0
            internal set


        /**
         * Mutated only inside initModule while holding lock.
         */
        private val modulesRegistry: MutableSet<ZennonixModule> = mutableSetOf()


        private val isInitialized = AtomicBoolean(false)

        private val lock = Any()

        /**
         * Stays -1 until initModule runs, and only this class can change it.
         */
        var defaultTrackingStatus = -1
            private set

        var anonymityType = -1
            private set


        var locale: Locale? = null
            internal set

        /**
         * Stored in corePreference under "is_version_archived" and read fresh on each access.
         * apply() writes asynchronously, but later reads still see the new value.
         */
        var isCurrentVersionArchived: Boolean
            get() {
                return AppticsCoreGraph.corePreference.getBoolean(
                    "is_version_archived",
                    false
                )
            }
            set(value) {
                AppticsCoreGraph.corePreference.edit().putBoolean(
                    "is_version_archived",
                    value
                ).apply()
            }

        var timeZoneString: String?
            get() {
                return AppticsCoreGraph.corePreference.getString(
                    "timezone_pref",
                    null
                )
            }
            set(value) {
                // A null value is ignored, so once a timezone is stored this property cannot clear
                // it.
                value?.let {
                    AppticsCoreGraph.corePreference.edit()
                        .putString("timezone_pref", it).apply()
                }

            }

        /**
         * The work is unique by name and uses REPLACE, so each call cancels any pending sync and
         * restarts the 20 minute delay. Frequent calls can therefore keep pushing the sync back.
         * The work runs only with a connected network and a battery that is not low, and retries
         * back off exponentially from 60 minutes.
         */
        internal fun scheduleWork() {
            val networkConstraints =
                Constraints.Builder().setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(StatsSyncWorker::class.java)
                .setConstraints(networkConstraints)
                .setInitialDelay(20, TimeUnit.MINUTES).setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL, 60, TimeUnit.MINUTES
                ).addTag("ZennonixStatsSync").build()
            // Uses AppticsCoreGraph.appContext, so initModule must have assigned it before this is
            // called.
            WorkManager.getInstance(AppticsCoreGraph.appContext).enqueueUniqueWork(
                "ZennonixStatsSync", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest
            )

        }

        /**
         * This and each getter below recompute on every access and cache nothing. The
         * context-based ones read AppticsCoreGraph.appContext at call time.
         */
        val ROM: String
            get() {
                return getTotalROM()
            }
        val currentOsVersion: String
            get() {
                return getOsVersion()
            }
        val isConnected: Boolean
            get() {
                return isConnected(AppticsCoreGraph.appContext)
            }
        val totalRAM: String
            get() {
                return getTotalRAM(AppticsCoreGraph.appContext)
            }
        val edgeStatus: String
            get() {
                return getEdgeStatus(AppticsCoreGraph.appContext)
            }
        val orientation: DeviceOrientations
            get() {
                return getOrientation(AppticsCoreGraph.appContext)
            }
        val serviceProvider: String
            get() {
                return getServiceProvider(AppticsCoreGraph.appContext)
            }
        val networkStatus: Int
            get() {
                return getNetworkStatus(AppticsCoreGraph.appContext)
            }
        val appVersionName: String
            get() {
                return getAppVersionName(AppticsCoreGraph.appContext)
            }
        val deviceType: DeviceType
            get() {
                return getDeviceType(AppticsCoreGraph.appContext)
            }
        val countryName: String
            get() {
                return getCountryName(AppticsCoreGraph.appContext)
            }
        val showLogState: Boolean
            get() {
                return getShowLogState(AppticsCoreGraph.appContext)
            }

        val batteryLevel: Int
            get() {
                return getBatteryLevel(AppticsCoreGraph.appContext)
            }

        /**
         * Checks whether the module's class can be loaded by name. It returns the enum's moduleId
         * if so, or null on ClassNotFoundException. Class.forName also initializes the class it
         * finds, running its static initializers. Other failures, such as errors during that
         * initialization, are not caught here.
         */
        fun getModuleId(module: Modules): Int? {
            when (module) {
                Modules.IN_APP_RATING -> {
                    return try {
                        Class.forName("com.zoho.apptics.rateus.ZennonixInAppRatings")
                        Modules.IN_APP_RATING.moduleId
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                }
                Modules.CRASH_TRACKER -> {
                    return try {
                        Class.forName("com.zoho.apptics.crash.ZennonixCrashTracker")
                        Modules.CRASH_TRACKER.moduleId
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                }
                Modules.REMOTE_CONFIG -> {
                    return try {
                        Class.forName("com.zoho.apptics.remoteconfig.ZennonixRemoteConfig")
                        Modules.REMOTE_CONFIG.moduleId
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                }
                Modules.IN_APP_UPDATE -> {
                    return try {
                        Class.forName("com.zoho.apptics.appupdates.ZennonixInAppUpdates")
                        Modules.IN_APP_UPDATE.moduleId
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                }
                Modules.CROSS_PROMOTION -> {
                    return try {
                        Class.forName("com.zoho.apptics.crosspromotion.ZennonixCrossPromotion")
                        Modules.CROSS_PROMOTION.moduleId
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                }
                Modules.IN_APP_FEEDBACK -> {
                    return try {
                        Class.forName("com.zoho.apptics.feedback.ZennonixFeedback")
                        Modules.IN_APP_FEEDBACK.moduleId
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                }
                Modules.ANALYTICS -> {
                    return try {
                        Class.forName("com.zoho.apptics.analytics.ZennonixAnalytics")
                        Modules.ANALYTICS.moduleId
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                }
                Modules.LOGGER -> {
                    return try {
                        Class.forName("com.zoho.apptics.logger.ZennonixLogger")
                        Modules.LOGGER.moduleId
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                }
            }
        }
    }
}
