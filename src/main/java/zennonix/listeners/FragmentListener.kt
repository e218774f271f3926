/*
 * Single-method callback that receives each fragment start or stop event along with the fragment.
 */
package zennonix.listeners

import androidx.fragment.app.Fragment

fun interface FragmentListener {
    fun onFragmentEvent(event: FragmentEvent, fragment: Fragment)
}
