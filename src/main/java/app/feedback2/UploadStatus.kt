/*
 * Lists the states an upload passes through, from initial to retry.
 */
package app.feedback2

enum class UploadStatus {
    INTITAL,

    SUCCESS,

    FAILURE,

    DELETE,

    RETRY
}
