package app.login

/**
 * Whether a sign-in through the account chooser has completed in this process.
 */
object LoginState {
    var loggedIn: Boolean = false
}
