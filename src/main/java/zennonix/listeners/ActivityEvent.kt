/*
 * Activity start and stop signals sent to state listeners by LifeCycleDispatcher.
 */
package zennonix.listeners

enum class ActivityEvent {
    ON_START,
    ON_STOP
}
