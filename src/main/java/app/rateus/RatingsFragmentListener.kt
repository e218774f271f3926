/*
 * Reports a fragment's canonical class name to ZennonixInAppRatings as a logged screen on every
 * fragment event. The activity listener, by contrast, reacts only to ON_START.
 */
package app.rateus

import androidx.fragment.app.Fragment
import app.zennonix.ZennonixLogger
import zennonix.listeners.FragmentEvent
import zennonix.listeners.FragmentListener
import com.zoho.zennonix.rateus.ZennonixInAppRatings

internal class RatingsFragmentListener: FragmentListener {
    override fun onFragmentEvent(event: FragmentEvent, fragment: Fragment) {
        // A null canonical name, from an anonymous or local class, skips the report.
        fragment.javaClass.canonicalName?.let {
            ZennonixLogger.logDebug("ZennonixRatings- The $it  screen has been added to the in-app rating listener.")
            ZennonixInAppRatings.onScreenLogged(it)
        }
    }

}
