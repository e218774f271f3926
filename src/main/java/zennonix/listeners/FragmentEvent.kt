/*
 * Fragment start and stop signals, fired when a fragment resumes or pauses.
 */
package zennonix.listeners

enum class FragmentEvent {
    ON_START,
    ON_STOP
}
