package zennonix.listeners

/** Told when the app comes to the foreground or leaves it (LifeCycleDispatcher). */
fun interface ModuleListener {
    fun onAppEvent(event: AppEvent)
}
