package app.data

import androidx.fragment.app.Fragment
import app.screen.ScreenTracker
import zennonix.listeners.FragmentEvent
import zennonix.listeners.FragmentListener

/** A fragment starting within an activity becomes the current screen. */
internal class SessionManager(private val screenTracker: ScreenTracker) : FragmentListener {
    override fun onFragmentEvent(event: FragmentEvent, fragment: Fragment) {
        if (event == FragmentEvent.ON_START) screenTracker.setScreen(fragment.javaClass.simpleName)
    }
}
