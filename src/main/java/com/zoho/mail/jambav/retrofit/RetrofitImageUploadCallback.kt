/*
 * Listener for RetrofitImageCallBuilder. A successful upload triggers parseAttachmentCallback,
 * rejected or unparsable responses trigger updatePositionCallback with ERROR, and transport errors
 * trigger onFailure. Each call carries the file path.
 */
package com.zoho.mail.jambav.retrofit

import com.zoho.mail.jambav.model.ZAttachment
import com.zoho.mail.streams.db.model.UploadAttachment

interface RetrofitImageUploadCallback {
        abstract fun parseAttachmentCallback(param: String, filePath: String)
        abstract fun updatePositionCallback(
                filePath: String,
                attachment: UploadAttachment?,
                progress: ZAttachment.Progress?,
        )

        abstract fun onFailure(t: Throwable?, filePath: String)

        abstract fun getPath(): String?
}
