package app.login

/**
 * Whether a user has signed in through the account chooser in this run of the app.
 */
object LoginState {
    @JvmStatic
    var loggedIn: Boolean = false
}
