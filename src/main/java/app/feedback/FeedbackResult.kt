/*
 * Plain enum of three outcome constants, with no fields or methods.
 */
package app.feedback

enum class FeedbackResult {
    SUCCESS, RETRY, FAILURE
}
