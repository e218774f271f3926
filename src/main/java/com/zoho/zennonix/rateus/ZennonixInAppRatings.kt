/*
 * Decides when to show an in-app rating prompt, and records how the user responds to it. Criteria
 * come from a JSON config into criteriaMap: first from the cached network response, later from
 * configFlow. Logged events, screens and session-length buckets add to the hit-count maps, and an
 * event or screen that a criterion lists calls findMetCriteriaId. A satisfied criterion goes to
 * showPopup, which enforces limits stored in prefs and then shows the Play Core review, a custom
 * or Flutter callback, or RateUsDialog. criteriaMap and the three progress maps are shared and
 * guarded by lock; onStarted must run before logged hits can match any criterion.
 */
package com.zoho.zennonix.rateus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.LongSparseArray
import androidx.appcompat.app.AppCompatActivity
import app.zennonix.ZennonixLogger
import app.core.ZennonixModule
import app.core.ZennonixModule.ModuleType
import app.rateus.AndCriteria
import app.rateus.EventGroupInfo
import app.rateus.RatingsActivityListener
import app.rateus.RatingsEngagement
import app.rateus.RatingsEventListener
import app.rateus.RatingsFragmentListener
import app.rateus.RatingsSessionListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.zoho.zennonix.analytics.CustomEventTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton module. All criteria, counters and settings live in this one object for the whole
 * process.
 */
internal object ZennonixInAppRatings : ZennonixModule() {
    /**
     * Each of these getters builds its value on every access, because a custom getter has no
     * backing field; the listeners are therefore new instances each time they are read.
     */
    override val moduleType: ModuleType
        get() = ModuleType.IN_APP_RATING
    override val stateListener
        get() = RatingsActivityListener()
    override val lifecycleListener
        get() = RatingsSessionListener()
    override val fragmentListener
        get() = RatingsFragmentListener()

    /**
     * The value, not the enum constant, is what logEngagement stores in RatingsEngagement.
     */
    enum class PopupAction(val value: Int) {
        RATE_IN_STORE_CLICKED(1),
        SEND_FEEDBACK_CLICKED(0),
        LATER_CLICKED(-1)
    }

    /**
     * Only value is passed on, as the popup source in logEngagement.
     */
    enum class PopupSource(val value: Int) {
        STATIC(2),
        DYNAMIC(1)
    }


    /**
     * When true, onEventLogged and onScreenLogged still count hits, but they return before
     * evaluating criteria or showing a popup.
     */
    internal var disableAutoPrompts = false

    //Flutter SDK
    internal var isFlutter = false

    /**
     * Checked first in showPopup: when true and Google Play services report SUCCESS, the Play Core
     * review flow replaces every other prompt path.
     */
    internal var isPlayCore = false
    /**
     * Receives the current activity and the met criteria id. Setting it also lets showPopup pass
     * the Play Store installer check.
     */
    internal var customCallback: ((Activity, Long) -> Unit)? = null
    /**
     * Used only when isFlutter is true; it receives just the criteria id.
     */
    internal var flutterCallback: ((Long) -> Unit)? = null

    /**
     * Criteria id to parsed criteria. LongSparseArray keeps keys sorted ascending, so index loops
     * visit the lowest id first and findMetCriteriaId returns the smallest satisfied id.
     */
    private val criteriaMap: LongSparseArray<AndCriteria> = LongSparseArray()
    /**
     * Hit counts keyed by group and event name. Only events that some criterion lists are ever
     * counted.
     */
    private val eventsProgress = HashMap<EventGroupInfo, Int>()
    /**
     * Keys are lowercased screen names, matching the lowercased keys parseCriteria puts into
     * screensCriteria.
     */
    private val screensProgress = HashMap<String, Int>()
    /**
     * Keys are bucket labels such as "31 - 60 Sec". They must equal the labels parseCriteria
     * builds, or the counts never contribute.
     */
    private val sessionsProgress = HashMap<String, Int>()
    /**
     * Guards criteriaMap and the progress maps. findMetCriteriaId locks again while its callers
     * already hold it, which works because JVM monitors are reentrant.
     */
    private val lock = Object()

    /**
     * Created on first access, so context must already be set by then.
     */
    private val prefs: SharedPreferences by lazy { getPrefs("inAppRatingsSettings") }
    private val reviewManager by lazy { ReviewManagerFactory.create(context) }
    /**
     * Days that must pass after a cancelled prompt before showPopup may show it again.
     */
    private var minIntervalDays = 10
    private var maxShowCount = 3

    private fun showPopup(criteriaId: Long) {
        // Lifetime cap across all paths: with the default of 3, the fourth qualifying call returns
        // here until resetRatings sets the count back to 0.
        val timesShown = prefs.getInt("timesShown", 0)
        if (timesShown >= maxShowCount) {
            ZennonixLogger.logDebug("ZennonixRatings- Popups are already displayed.")
            return
        }

        // An empty string means never shown, or cleared by resetRatings; the interval check below
        // is then skipped.
        val lastShownDate = prefs.getString("lastShownDate", "")
            ?: "" // Get last shown date as String
        val isCancelled = prefs.getBoolean("isPopupCancelled", false)

        // Once a prompt has been shown, it can appear again only if isPopupCancelled was set;
        // otherwise the user is assumed to have acted on it.
        if (lastShownDate != "") {
            if (!isCancelled) {
                ZennonixLogger.logDebug("ZennonixRatings- The user may have provided a rating or submitted feedback.")
                return
            }
            // Formatting and then re-parsing today's date drops the time of day, so both dates are
            // midnight in the default time zone and the difference counts whole days.
            val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
            val currentDate = dateFormat.parse(dateFormat.format(Date()))  // Get today's date
            val lastShownDay = dateFormat.parse(lastShownDate)

            if (currentDate != null && lastShownDay != null) {
                // 86,400,000 ms per day, rounded to the nearest whole day. For example, last shown
                // 01/03 and today 11/03 gives 10, which passes the default minIntervalDays of 10;
                // 10/03 gives 9 and returns.
                val days =
                    Math.round((currentDate.time - lastShownDay.time).toDouble() / (1000 * 60 * 60 * 24)).toInt()
                if (days < minIntervalDays) {
                    ZennonixLogger.logDebug("ZennonixRatings- The popup should not appear until a specified number of days have passed.")
                    return
                }
            }
        }

        // The Play Core path returns without marking anything here; onReviewFlowComplete marks the
        // popup later, and only if the flow succeeds.
        if (isPlayCore && isPlayCoreAvailable(context)) {
            requestPlayCoreReview()
            ZennonixLogger.logDebug("ZennonixRatings- The Play Core rating popup was displayed.")
            return
        }
        // Without a Play Store installer, only debuggable builds or apps with a custom callback go
        // on. A null installer name, as for a sideloaded app, fails the comparison.
        if (installerPackage() != "com.android.vending" && customCallback == null && !isDebuggable()) {
            ZennonixLogger.logDebug("ZennonixRatings- This application is not installed from the Play Store or custom UI Callback is null.")
            return
        }
        // If a callback is set but no activity is current, control falls through to the Flutter
        // and dialog paths.
        if (customCallback != null) {
            val activity = currentActivity
            if (activity != null) {
                customCallback?.invoke(activity, criteriaId)
                ZennonixLogger.logDebug("ZennonixRatings- Custom UI callback invoked.")
                markPopupShown()
                return
            }
        }
        // This path is chosen even when flutterCallback is null, and it still counts as a shown
        // popup.
        if (isFlutter) {
            flutterCallback?.invoke(criteriaId)
            ZennonixLogger.logDebug("ZennonixRatings- Flutter callback invoked.")
            markPopupShown()
            return
        }
        // Only the built-in dialog needs a resolvable store listing; the earlier paths skip this
        // check.
        if (!canOpenPlayStore(context)) {
            ZennonixLogger.logDebug("ZennonixRatings- Play Store is not available on your device.")
            return
        }

        try {
            // The dialog gets the met criteria id and the module's dialog theme as fragment
            // arguments.
            val rateUsDialog = RateUsDialog()
            val bundle = Bundle()
            bundle.putLong("criteriaid", criteriaId)
            bundle.putInt("theme", ZennonixModule.getDialogTheme())
            rateUsDialog.arguments = bundle


            val tag = "appticsrateus"
            // The dialog is added only for an AppCompatActivity, and markPopupShown runs only
            // when it is added.
            currentActivity?.let {
                if (it is AppCompatActivity) {
                    it
                        .supportFragmentManager
                        .beginTransaction()
                        .addToBackStack("zennonixRateUs")
                        .add(rateUsDialog, tag).commit()
                    markPopupShown()
                }

            }
        } catch (throwable: Throwable) {
            // Any failure while building or committing the dialog ends here, and the popup is not
            // marked as shown.
            ZennonixLogger.logError("ZennonixRatings: \n " + throwable.stackTraceToString())
        }
    }

    /**
     * Captures the activity at request time; the review info arrives asynchronously through the
     * listener.
     */
    private fun requestPlayCoreReview() {
        val currentActivity = currentActivity
        if (currentActivity != null) {
            val requestReviewFlow = reviewManager.requestReviewFlow()
            requestReviewFlow.addOnCompleteListener { task -> launchReviewFlow(currentActivity, task) }
        }
    }

    /**
     * A failed request or a null ReviewInfo ends silently, without any marking or logging.
     */
    private fun launchReviewFlow(activity: Activity, task: Task<*>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo?
            if (reviewInfo != null) {
                val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { flowTask -> onReviewFlowComplete(flowTask) }
            }
        }
    }

    /**
     * The Play Core API does not report whether a review was left. A successful flow is therefore
     * recorded as both shown and cancelled, so it may appear again after minIntervalDays, up to
     * maxShowCount times.
     */
    private fun onReviewFlowComplete(task: Task<*>) {
        if (task.isSuccessful) {
            val message = "ZennonixRatings- The Play Core rating popup might be displayed."
            ZennonixLogger.logDebug(message)
            markPopupShown()
            markPopupCancelled()
        } else {
            task.exception?.printStackTrace()
            ZennonixLogger.logDebug(null, task.exception)
        }
    }

    /**
     * Returns the id of the first satisfied criterion in ascending id order, or 0 when none is
     * satisfied; callers treat 0 as "no popup". Hit-based criteria need every listed count to
     * reach its target. Score-based ones sum hits times weight: screen weight 5 with 2 hits plus
     * event weight 3 with 4 hits gives 22, which passes a goalscore of 20.
     */
    private fun findMetCriteriaId(): Long {
        synchronized(lock) {
            // Until at least one hit is recorded, nothing is evaluated, so a criterion with no
            // requirements cannot pass on an empty start.
            if (sessionsProgress.isEmpty() && eventsProgress.isEmpty() && screensProgress.isEmpty()) {
                ZennonixLogger.logDebug("ZennonixRatings- The criteria were empty due to the empty value of sessions, events, and screens.")
                return 0
            }
            // The score starts from zero for each criterion.
            for (i in 0 until criteriaMap.size()) {
                val id = criteriaMap.keyAt(i)
                val criteria = criteriaMap.valueAt(i)
                var score = 0
                var satisfies = true

                // An event that was never hit counts as 0. A hit-based check stops at the first
                // unmet target and moves on to the next criterion.
                for (event in criteria.eventsCriteria.keys) {
                    val hitCount = eventsProgress[event] ?: 0
                    val targetHitCount = criteria.eventsCriteria[event] ?: 0

                    if (criteria.isScoreBased) {
                        score += hitCount * targetHitCount
                    } else if (hitCount < targetHitCount) {
                        satisfies = false
                        ZennonixLogger.logDebug("ZennonixRatings- The event hit count condition has not been fulfilled. Event Hit Count: $hitCount Hit Count target: $targetHitCount")
                        break
                    }
                }

                if (!satisfies) continue

                for ((screen, targetHitCount) in criteria.screensCriteria) {
                    val hitCount = screensProgress[screen] ?: 0
                    if (criteria.isScoreBased) {
                        score += hitCount * targetHitCount
                    } else if (hitCount < targetHitCount) {
                        satisfies = false
                        ZennonixLogger.logDebug("ZennonixRatings- The screen hit count condition has not been fulfilled. Screen Hit Count: $hitCount Hit Count target: $targetHitCount")
                        break
                    }
                }

                if (!satisfies) continue

                for ((duration, targetHitCount) in criteria.sessionCriteria) {
                    val hitCount = sessionsProgress[duration] ?: 0
                    if (criteria.isScoreBased) {
                        score += hitCount * targetHitCount
                    } else if (hitCount < targetHitCount) {
                        satisfies = false

                        ZennonixLogger.logDebug("ZennonixRatings- The session hit count condition has not been fulfilled. Session Hit Count: $hitCount Hit Count target: $targetHitCount")
                        break
                    }
                }

                if (!satisfies) continue

                // A hit-based criterion that reaches this point has met every target, so its id is
                // returned without any score check.
                if (criteria.isScoreBased) {
                    if (score >= criteria.score) {
                        ZennonixLogger.logDebug("ZennonixRatings- The score fulfills the criteria.")
                        return id
                    }
                } else {
                    ZennonixLogger.logDebug("ZennonixRatings- The hit count fulfills the criteria.")
                    return id
                }
            }

            return 0
        }
    }

    /**
     * Adds to criteriaMap without clearing it; an entry with the same criteriaid replaces the
     * earlier one. A missing required key throws, and parsing stops there, but entries already
     * added stay in the map.
     */
    private fun applyCriteria(json: JSONObject) {
        synchronized(lock) {
            try {
                val criteriaObj = json.getJSONObject("criteria")
                val scoreBasedArray = criteriaObj.optJSONArray("scorebased")
                val hitBasedArray = criteriaObj.optJSONArray("hitbased")

                // Score-based entries also need goalscore, which findMetCriteriaId compares
                // against the weighted sum.
                if (scoreBasedArray != null) {
                    for (i in 0 until scoreBasedArray.length()) {
                        val criteria = scoreBasedArray.getJSONObject(i)
                        val criteriaId = criteria.getLong("criteriaid")
                        val andCriteria = AndCriteria(HashMap(), HashMap(), HashMap(), true)
                        val score = criteria.getInt("goalscore")
                        andCriteria.score = score
                        val andCriteriaUpdated = parseCriteria(andCriteria, criteria)
                        criteriaMap.put(criteriaId, andCriteriaUpdated)
                    }
                }

                if (hitBasedArray != null) {
                    for (i in 0 until hitBasedArray.length()) {
                        val criteria = hitBasedArray.getJSONObject(i)
                        val criteriaId = criteria.getLong("criteriaid")
                        val andCriteria = AndCriteria(HashMap(), HashMap(), HashMap(), false)
                        val andCriteriaUpdated = parseCriteria(andCriteria, criteria)
                        criteriaMap.put(criteriaId, andCriteriaUpdated)
                    }
                }
                ZennonixLogger.logDebug("ZennonixRatings- Criteria Array: $criteriaMap")
            } catch (exception: Exception) {
                ZennonixLogger.logDebug("ZennonixRatings: \n " + exception.stackTraceToString())
            }
        }
    }

    /**
     * API 30 and above read the installer from install source info; older versions use the older
     * package manager call. Either may yield null.
     */
    private fun installerPackage() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val installSourceInfo = context.packageManager.getInstallSourceInfo(context.packageName)
        installSourceInfo.installingPackageName
    } else context.packageManager.getInstallerPackageName(context.packageName)

    /**
     * Returns an empty string when nothing is cached; onStarted compares this string with each
     * config received from the network.
     */
    private fun lastNetworkResponse() = prefs.getString("lastNetworkResponse", "") ?: ""

    /**
     * This method deserializes the [criteriaProgressed] key from shared preference
     * and populates it in [sessionsProgress], [screensProgress] & [eventsProgress].
     */
    private fun loadProgress() {
        // When no progress is stored, the maps stay as they are. The empty string that
        // resetRatings writes is not null, so it reaches JSONObject, fails to parse and is logged
        // below.
        val progress = prefs.getString("criteriaProgressed", null) ?: return

        try {
            val json = JSONObject(progress)

            json.optJSONArray("session")?.let { array ->
                for (i in 0 until array.length()) {
                    val sessionObj = array.getJSONObject(i)
                    sessionsProgress[sessionObj.getString("duration")] = sessionObj.getInt("hitcount")
                }
            }

            json.optJSONArray("screen")?.let { array ->
                for (i in 0 until array.length()) {
                    val screenObj = array.getJSONObject(i)
                    var screenName = screenObj.getString("screenname")
                    // Lowercased so the name matches the screensCriteria keys and the lowercased
                    // names onScreenLogged passes in.
                    screenName = screenName.lowercase()
                    screensProgress[screenName] = screenObj.getInt("hitcount")
                }
            }

            json.optJSONArray("event")?.let { array ->
                for (i in 0 until array.length()) {
                    val eventObj = array.getJSONObject(i)
                    val groupName = eventObj.getString("group")
                    val eventName = eventObj.getString("event")
                    eventsProgress[EventGroupInfo(groupName, eventName)] = eventObj.getInt("hitcount")
                }
            }

        } catch (throwable: Throwable) {
            // A parse failure leaves any entries read before it in the maps.
            ZennonixLogger.logError("ZennonixRatings: \n " + throwable.stackTraceToString())
        }
    }



    /**
     * True when the application's debuggable flag is set; showPopup uses this to let debug builds
     * past the installer check.
     */
    private fun isDebuggable(): Boolean {
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, ApplicationInfo.FLAG_DEBUGGABLE)
        return (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Any status other than SUCCESS, for example services that are missing or need an update,
     * makes showPopup skip the Play Core path.
     */
    private fun isPlayCoreAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val result = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return result == ConnectionResult.SUCCESS
    }

    /**
     * Builds the same web listing URL that openStoreListing opens, and reports whether any
     * installed activity can handle it.
     */
    private fun canOpenPlayStore(context: Context): Boolean {
        val packageName = context.packageName
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        val packageManager = context.packageManager

        return intent.resolveActivity(packageManager) != null
    }

    /**
     * This method adds the details of anchor point, select screen and select event
     * criteria to the [criteria].
     */
    private fun parseCriteria(criteria: AndCriteria, criteriaJson: JSONObject): AndCriteria {
        // getJSONObject throws if anchorpoint is absent, which aborts applyCriteria for this and
        // all later entries. A non-empty anchor sets criteriaMet, meaning this criterion is
        // evaluated only when one of its anchor events or screens is logged.
        val anchorObject = criteriaJson.getJSONObject("anchorpoint")
        if (anchorObject.length() > 0) {
            criteria.criteriaMet = true
            anchorObject.optJSONObject("eventconf")?.let { eventConf ->
                val jsonArray = eventConf.getJSONArray("events")
                val grpName = eventConf.getString("group")

                for (i in 0 until jsonArray.length()) {
                    val event = jsonArray.getJSONObject(i)
                    val eventName = event.getString("name")
                    // Every event in the group writes to the same key, so only the last name
                    // remains: events [a, b] in group g give labels {g: b}.
                    criteria.labels[grpName] = eventName
                }
            }
            anchorObject.optJSONObject("screenconf")?.let { screenConf ->
                val jsonArray = screenConf.getJSONArray("screens")

                for (i in 0 until jsonArray.length()) {
                    val screen = jsonArray.getJSONObject(i)
                    // Anchor screens are stored lowercased and checked by onScreenLogged with
                    // contains.
                    criteria.screenList.add(screen.getString("name").lowercase())
                }
            }
        } else {
            criteria.criteriaMet = false
        }

        // Every screen in an entry gets that entry's weightage. A screen listed again in a later
        // entry takes the later weight.
        criteriaJson.optJSONArray("screenconf")?.let { screenConf ->
            for (i in 0 until screenConf.length()) {
                val screens = screenConf.getJSONObject(i)
                // For hit-based criteria, weightage is the required hit count; for score-based
                // ones it is the multiplier applied to hits.
                val weightage = screens.getInt("weightage")
                val jsonArray = screens.getJSONArray("screens")

                for (j in 0 until jsonArray.length()) {
                    val screen = jsonArray.getJSONObject(j)
                    criteria.screensCriteria[screen.getString("name").lowercase()] = weightage
                }
            }
        }

        criteriaJson.optJSONArray("eventconf")?.let { eventConf ->
            for (i in 0 until eventConf.length()) {
                val events = eventConf.getJSONObject(i)
                val weightage = events.getInt("weightage")
                val grpName = events.getString("group")
                val jsonArray = events.getJSONArray("events")

                for (j in 0 until jsonArray.length()) {
                    val event = jsonArray.getJSONObject(j)
                    val groupEvent = EventGroupInfo(grpName, event.getString("name"))
                    criteria.eventsCriteria[groupEvent] = weightage
                }
            }
        }


        // A single session object per criterion produces one label. A missing or zero max gives
        // the open form: min 11 and max 30 give "11 - 30 Sec", min 181 alone gives "181+ Sec".
        // Only labels equal to one of the buckets in onSessionDurationLogged can ever collect
        // hits.
        criteriaJson.optJSONObject("session")?.let { session ->
            val sessionDuration = session.getJSONObject("sessionduration")
            val durationMinInSec = sessionDuration.getInt("min")
            val durationMaxInSec = sessionDuration.optInt("max")

            val timestamp = if (durationMaxInSec != 0) {
                "$durationMinInSec - $durationMaxInSec Sec"
            } else {
                "$durationMinInSec+ Sec"
            }
            // The configured hitcount acts as the target or the weight, in the same way weightage
            // does for screens and events.
            criteria.sessionCriteria[timestamp] = session.getInt("hitcount")
        }
        return criteria
    }

    /**
     * Builds one engagement record from the popup response, with a null criteria id stored as 0,
     * and passes it to engagementManager.
     */
    internal fun logEngagement(criteriaId: Long?, popupAction: PopupAction, popupSource: PopupSource) {
        val engagement = RatingsEngagement(
            criteriaId ?: 0,
            popupAction.value,
            popupSource.value,
            sessionStartTime
        )

        val currentActivity = this.currentActivity
        if (currentActivity != null) {
            // canonicalName is null for anonymous or local activity classes, and such screens are
            // recorded as an empty string.
            engagement.screen = currentActivity.javaClass.canonicalName ?: ""
        }

        // Device and network state are read at the moment of the response, not at the moment the
        // popup was shown.
        with(ZennonixModule) {
            engagement.networkStatus = networkStatus
            engagement.serviceProvider = networkOperatorName
            engagement.orientation = orientation.value
            engagement.battery = batteryLevel
            engagement.ram = totalRam
        }
        ZennonixLogger.logDebug(
            "ZennonixRatings- ZennonixInAppRatingEngagement stats JSONObject: " +
                    engagement.toJson()
        )
        // Storage and any later upload are handled by engagementManager.
        engagementManager.insert(engagement)
    }


    /**
     * This method serializes the hit-counts stored in [sessionsProgress],
     * [screensProgress] & [eventsProgress] and stores it in shared preference
     * with the key [criteriaProgressed]
     */
    internal fun saveProgress() {
        // Writes the counts in the exact shape loadProgress reads: session entries with duration
        // and hitcount, event entries with group, event and hitcount, screen entries with
        // screenname and hitcount. Empty arrays are left out, and loadProgress skips missing keys
        // through optJSONArray.
        try {
            val criteriaJson = JSONObject()
            val sessionArray = JSONArray()

            for ((duration, hitCount) in sessionsProgress) {
                val sessionJson = JSONObject().apply {
                    put("duration", duration)
                    put("hitcount", hitCount)
                }
                sessionArray.put(sessionJson) // Add session data to the array
            }

            val eventArray = JSONArray()
            for (eventInfo in eventsProgress.keys) {
                val eventJson = JSONObject().apply {
                    put("group", eventInfo.groupName)
                    put("event", eventInfo.eventName)
                    put("hitcount", eventsProgress[eventInfo])
                }
                eventArray.put(eventJson)  // Add event data to the array
            }

            val screenArray = JSONArray()
            for ((screenName, hitCount) in screensProgress) {
                val screenJson = JSONObject().apply {
                    put("screenname", screenName)
                    put("hitcount", hitCount)
                }
                screenArray.put(screenJson)  // Add screen data to the array
            }

            // Add the arrays to the final JSON object only if they have elements
            if (screenArray.length() > 0) {
                criteriaJson.put("screen", screenArray)
            }
            if (eventArray.length() > 0) {
                criteriaJson.put("event", eventArray)
            }
            if (sessionArray.length() > 0) {
                criteriaJson.put("session", sessionArray)
            }

            // Log and store the JSON in preferences
            ZennonixLogger.logDebug("ZennonixRatings- Progress JSON: $criteriaJson")
            // apply writes asynchronously; a failure after this point is not reported.
            prefs.edit().putString("criteriaProgressed", criteriaJson.toString()).apply()

        } catch (throwable: Throwable) {
            ZennonixLogger.logError("ZennonixRatings: \n " + throwable.stackTraceToString())
        }
    }

    /**
     * The order matters: cached criteria are applied before stored progress is loaded, and only
     * then does network collection begin.
     */
    override fun onStarted() {
        ZennonixLogger.logDebug("ZennonixRatings: Ratings module started")

        // Logged events reach onEventLogged through the registered listener, so event criteria
        // count nothing unless analytics is active.
        if (isAnalyticsEnabled()) {

            ZennonixLogger.logDebug("ZennonixRatings: Adding events listner.")
            CustomEventTracker.also {
                it.addListener(RatingsEventListener())
            }
        }


        try {
            //Apply last response recieved if any.
            val lastResponse = lastNetworkResponse()
            // An empty string means no config has been cached yet, and the module starts with no
            // criteria.
            if (lastResponse.isNotEmpty()) {
                // A corrupt cached response throws inside the same try, so loadProgress is skipped
                // as well.
                applyCriteria(JSONObject(lastResponse))
            }
            loadProgress()
        } catch (throwable: Throwable) {
            ZennonixLogger.logError("ZennonixRatings: \n " + throwable.stackTraceToString())
        }


        // Collection runs on the IO dispatcher, so criteria can change while events are being
        // logged; the lock in applyCriteria and resetRatings keeps each map update whole.
        CoroutineScope(Dispatchers.IO).launch {
            ZennonixLogger.logDebug("ZennonixRatings: Listening for Ratings configs.")

            // collectLatest cancels handling of an earlier config when a newer one arrives.
            configFlow.collectLatest { json ->
                ZennonixLogger.logDebug("ZennonixRatings: Configs from network received.")
                ZennonixLogger.logDebug("ZennonixRatings: ${json?.toString() ?: "null"}")
                if (json == null) {
                    return@collectLatest
                }

                // Only a config whose string differs from the cached one wipes criteria, counts
                // and popup history and then applies the new rules. An identical config keeps the
                // current progress.
                if (lastNetworkResponse() != json.toString()) {
                    ZennonixLogger.logDebug("ZennonixRatings: Local configs not matching Network config.")
                    resetRatings()
                    prefs.edit().putString("lastNetworkResponse", json.toString()).apply()
                    applyCriteria(json)
                }
            }
        }

    }

    /**
     * Visits criteria in ascending id order. The first criterion that lists the event adds exactly
     * one hit and decides the outcome, and the method returns. Earlier criteria that only anchor
     * on the event may already have called showPopup.
     */
    internal fun onEventLogged(eventInfo: EventGroupInfo) {
        synchronized(lock) {
            for (i in 0 until criteriaMap.size()) {
                val id = criteriaMap.keyAt(i)
                val criteria = criteriaMap.valueAt(i)
                if (criteria.eventsCriteria.containsKey(eventInfo)) {
                    eventsProgress[eventInfo] = (eventsProgress[eventInfo] ?: 0) + 1
                    // The hit is already counted, so disabling prompts still lets progress build
                    // up.
                    if (disableAutoPrompts) {
                        ZennonixLogger.logDebug("ZennonixRatings- Automatic rating prompts are disabled.")
                        return
                    }

                    val result: Long
                    if (criteria.criteriaMet) {

                        // Group and name are checked separately: the name may come from any group
                        // key, as long as the group itself is a key.
                        if (!(criteria.labels.containsKey(eventInfo.groupName) && criteria.labels.containsValue(
                                eventInfo.eventName))) { //anchore && event check
                            return
                        }
                        // findMetCriteriaId scans every criterion, so the id shown may belong to a
                        // different criterion than the one matched here.
                        result = findMetCriteriaId()
                        if (result == 0.toLong()) return
                        ZennonixLogger.logDebug("ZennonixRatings- The show dynamic popup method was invoked using the anchor point.")
                    }else{
                        result = findMetCriteriaId()
                        if (result == 0.toLong()) return
                            ZennonixLogger.logDebug("ZennonixRatings- The show dynamic popup method was invoked using without the anchor point.")
                    }

                    ZennonixLogger.logDebug("ZennonixRatings- event name: ${eventInfo.eventName} group name: ${eventInfo.groupName}")

                    showPopup(result)
                    return

                } else if (criteria.criteriaMet && criteria.labels.containsKey(eventInfo.groupName) && criteria.labels.containsValue(eventInfo.eventName)) {
                    // This criterion anchors on the event without listing it as a requirement, so
                    // no hit is counted and the loop goes on to later criteria.
                    ZennonixLogger.logDebug("ZennonixRatings- The show dynamic popup method was invoked using the anchor point.")
                    ZennonixLogger.logDebug("ZennonixRatings- event name: ${eventInfo.eventName} group name: ${eventInfo.groupName}")
                    val result = findMetCriteriaId()
                    if (result != 0.toLong()) showPopup(result)
                }

            }
        }
    }


    /**
     * Same flow as onEventLogged, with screen names lowercased before any lookup.
     */
    internal fun onScreenLogged(screenName: String) {
        synchronized(lock) {
            val screen = screenName.lowercase()
            for (i in 0 until criteriaMap.size()) {
                val id = criteriaMap.keyAt(i)
                val criteria = criteriaMap.valueAt(i)
                if (criteria.screensCriteria.containsKey(screen)) {
                    screensProgress[screen] = (screensProgress[screen]?:0) + 1

                    if (disableAutoPrompts) {
                        ZennonixLogger.logDebug("ZennonixRatings- Automatic rating prompts are disabled.")
                        return
                    }

                    val result: Long
                    if (criteria.criteriaMet) {
                        // An anchored criterion is evaluated only when the screen is one of its
                        // anchor screens; other screens just add their hit.
                        if (!criteria.screenList.contains(screen)) {
                            return
                        }
                        result = findMetCriteriaId()
                        if(result == 0.toLong())return
                        ZennonixLogger.logDebug("ZennonixRatings- The show dynamic popup method was invoked using the anchor point.")


                    }else{
                        result = findMetCriteriaId()
                        if(result == 0.toLong())return
                        ZennonixLogger.logDebug("ZennonixRatings- The show dynamic popup method was invoked using without the anchor point.")

                    }
                    ZennonixLogger.logDebug("ZennonixRatings- Screen Name: $screen")
                    showPopup(result)
                    return
                }else if(criteria.criteriaMet && criteria.screenList.contains(screen)){
                    val result = findMetCriteriaId()
                    if(result != 0.toLong()){
                    ZennonixLogger.logDebug("ZennonixRatings- The show dynamic popup method was invoked using the anchor point.")
                    ZennonixLogger.logDebug("ZennonixRatings- Screen Name: $screen")
                        showPopup(result)
                    }
                }
            }
        }
    }

    /**
     * Only counts hits, and never shows a popup itself; session criteria are checked on the next
     * event or screen that calls findMetCriteriaId.
     */
    internal fun onSessionDurationLogged(durationInSec: Int) {
        synchronized(lock) {
            // Sessions of 0 or 1 seconds are ignored entirely.
            if (durationInSec < 2) {
                ZennonixLogger.logDebug("ZennonixRatings- The session duration is less than 2 seconds.")
                return
            }

            // A 45-second session maps to "31 - 60 Sec". The lowest bucket is labelled from 0 even
            // though only 2 to 10 seconds reach it.
            val durationFormat = when (durationInSec) {
                in 2..10 -> "0 - 10 Sec"
                in 11..30 -> "11 - 30 Sec"
                in 31..60 -> "31 - 60 Sec"
                in 61..180 -> "61 - 180 Sec"
                else -> "181+ Sec"
            }

            // Check if there are any criteria that match or relate to the session duration
            for (i in 0 until criteriaMap.size()) {
                val id = criteriaMap.keyAt(i)
                val criteria = criteriaMap.valueAt(i)

                // A bucket is counted only if some criterion has a session label equal to it.
                if (criteria.sessionCriteria.containsKey(durationFormat)) {
                    sessionsProgress[durationFormat] = sessionsProgress[durationFormat]?.plus(1) ?: 1
                }
            }
        }
    }


    /**
     * Clears memory under lock, then clears the persisted progress and popup history. timesShown
     * goes back to 0 and lastShownDate to empty, so showPopup treats the app as never prompted.
     * lastNetworkResponse is left alone.
     */
    fun resetRatings() {
        synchronized(lock) {
            criteriaMap.clear()
            sessionsProgress.clear()
            screensProgress.clear()
            eventsProgress.clear()
        }

        // The progress key becomes an empty string rather than being removed; loadProgress then
        // hits a parse error and loads nothing.
        prefs.edit()
            .putString("criteriaProgressed", "")
            .putInt("timesShown", 0)
            .putString("lastShownDate", "")
            .putBoolean("isPopupCancelled", false)
            .apply()
    }


    /**
     * Active means the module registry returns an id for analytics.
     */
    internal fun isAnalyticsEnabled(): Boolean{
        return ZennonixModule.getModuleIdIfActive(ModuleType.ANALYTICS)!=null
    }

    /**
     * Same check as isAnalyticsEnabled, for the feedback module.
     */
    internal fun isFeedbackEnabled(): Boolean{
        return ZennonixModule.getModuleIdIfActive(ModuleType.IN_APP_FEEDBACK)!=null
    }

    /**
     * Updates the shared preferences with the current date and
     * updates the timesShown count by 1.
     */
    fun markPopupShown() {
        // The date uses the same pattern showPopup parses. isPopupCancelled is not reset here, so
        // a cancellation set earlier keeps applying to later prompts.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val currentDate = dateFormat.format(Date())

        // The read and the increment are separate steps; only this method raises the count, and
        // resetRatings sets it back to 0.
        val timesShown = prefs.getInt("timesShown", 0) // Default to 0 if no value exists

        prefs.edit()
            .putString("lastShownDate", currentDate)
            .putInt("timesShown", timesShown+1)
            .apply()
        ZennonixLogger.logDebug("ZennonixRatings- The rating popup displays and is marked.")
    }

    fun markPopupCancelled(){
        // The only flag that lets a shown prompt reappear after minIntervalDays. resetRatings sets
        // it back to false.
        prefs.edit().putBoolean("isPopupCancelled", true).apply()
    }

    /**
     * Opens the web listing URL with ACTION_VIEW, so the Play Store app or a browser can handle
     * it.
     */
    fun openStoreListing(activity: Activity) {
        var intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // startActivity throws if nothing can handle the URL; unlike showPopup, this method does
        // not call canOpenPlayStore first.
        activity.startActivity(intent)
    }

}
