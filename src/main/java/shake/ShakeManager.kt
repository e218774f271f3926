package shake

import app.di.ZennonixCore
import app.feedback2.ShakeDetector
import app.feedback2.ShakeFeedbackManager
import app.feedback2.ShakeLifecycleObserver
import zennonix.listeners.ActivityLifecycleListener

/**
 * Shake to send feedback: listens to the accelerometer while an activity of the app is in front
 * (through its state listener) and while shake feedback is on.
 */
class ShakeManager private constructor() {
    private val feedbackManager by lazy { ShakeFeedbackManager(ZennonixCore.context, ShakeDetector()) }
    private val observer by lazy { ShakeLifecycleObserver(feedbackManager) }

    fun start() = feedbackManager.startListening()

    fun stop() = feedbackManager.stopListening()

    companion object {
        private val instance by lazy { ShakeManager() }

        @JvmStatic
        fun getInstance(): ShakeManager = instance

        @JvmStatic
        fun getStateListener(): ActivityLifecycleListener = instance.observer
    }
}
