/*
 * Receives an upload's outcome, keyed by the local attachment path.
 */
package api

import app.feed.Attachment
import model.Attachment as LocalAttachment

interface UploadCallback{
    fun onSuccess(path: String, attachment: Attachment, uploadState: LocalAttachment.UploadState)
    fun onSaved(path:String,filePath:String)
    fun onError(t: Throwable, path:String)
}
