package app.screen

/** The screen the user is on, stamped on each event tracked. */
internal class ScreenTracker {
    @Volatile
    private var screen = ""

    fun getScreen(): String = screen

    fun setScreen(name: String) {
        screen = name
    }
}
