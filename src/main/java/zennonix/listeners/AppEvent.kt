/*
 * Whole-app start and stop signals sent to lifecycle listeners by LifeCycleDispatcher.
 */
package zennonix.listeners

enum class AppEvent {
    ON_START,
    ON_STOP
}
